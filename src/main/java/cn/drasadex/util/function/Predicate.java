/*
 * Single-method test that takes one argument and returns a boolean.
 */
package cn.drasadex.util.function;

/**
 * 对一个参数的判断
 */
public interface Predicate<T> {
    boolean test(T t);
}
