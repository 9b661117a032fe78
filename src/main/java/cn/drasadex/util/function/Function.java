/*
 * Single-method mapping that takes one argument and returns a result.
 */
package cn.drasadex.util.function;

/**
 * 接收一个参数, 返回一个结果
 */
public interface Function<T, R> {
    R apply(T t);
}
