/*
 * Holds two values in public final fields, and create is the only way to build one.
 */
package cn.drasadex.util;

/**
 * 两个值的组合
 */
public class Pair<F, S> {
    public final F first;
    public final S second;

    private Pair(final F first, final S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> create(final F first, final S second) {
        return new Pair<>(first, second);
    }
}
