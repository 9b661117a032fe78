/*
 * Single-method callback that takes two arguments and returns no result.
 */
package cn.drasadex.util.function;

/**
 * 接收两个参数, 无返回值
 */
public interface BiConsumer<T, U> {
    void accept(T t, U u);
}
