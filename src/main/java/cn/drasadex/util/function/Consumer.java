/*
 * Single-method callback that takes one argument and returns no result.
 */
package cn.drasadex.util.function;

/**
 * 接收一个参数, 无返回值
 */
public interface Consumer<T> {
    void accept(T t);
}
