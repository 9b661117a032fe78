/*
 * Wraps a java.util.List, which may be null, and implements the agent operations over it by index.
 * All iteration runs through forEachInterruptibly, which walks indices forward or backward and
 * stops at the first callback that returns true. filter and map gather their results into a fresh
 * ArrayList inside a new AgentList. The wrapped list is held by reference, so changes to it show
 * through.
 */
package cn.drasadex.util;

import cn.drasadex.util.function.Consumer;
import cn.drasadex.util.function.Function;
import cn.drasadex.util.function.ObjIntConsumer;
import cn.drasadex.util.function.ObjIntFunction;
import cn.drasadex.util.function.ObjIntPredicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AgentList<E> implements Agent<E, List> {


    @SafeVarargs
    public static <T> AgentList<T> as(final T... value) {
        // Arrays.asList gives a fixed-size list backed by the argument array, so add or remove on
        // it fails and writes to the array show through.
        return new AgentList<>(Arrays.asList(value));
    }

    public static <T> AgentList<T> as(final List<T> value) {
        // The list is kept as given, null included; isNull and isEmpty report that case.
        return new AgentList<>(value);
    }

    public static <T> AgentList<T> empty() {
        return new AgentList<>(new ArrayList<T>());
    }

    public final List<E> value;

    public AgentList(final List<E> value) {
        this.value = value;
    }



    @Override
    public boolean isNull() {
        return value == null;
    }

    @Override
    public boolean isEmpty() {
        return value == null || value.isEmpty();
    }

    @Override
    public int size() {
        return isNull() ? 0 : value.size();
    }

    @Override
    public boolean isNotEmpty() {
        return value != null && !value.isEmpty();
    }

    @Override
    public E first() {
        return isEmpty() ? null : value.get(0);
    }

    @Override
    public E getLast() {
        return isEmpty() ? null : value.get(value.size() - 1);
    }

    @Override
    public AgentList<E> filter(final ObjIntPredicate<E> predicate) {
        ObjectUtils.requireNonNull(predicate);

        if (value == null) {
            // A null list returns this same agent, while an empty list yields a new empty
            // AgentList; map turns both into an empty one.
            return this;
        }
        final List<E> ret = new ArrayList<>();
        // Indices are original positions: for [a, b, c] and a predicate keeping even i, the result
        // is [a, c].
        forEach((e, i) -> {
            if (predicate.test(e, i)) {
                ret.add(e);
            }
        });
        return new AgentList<>(ret);
    }

    @Override
    public void forEach(final Consumer<E> consumer) {
        ObjectUtils.requireNonNull(consumer);
        if (isEmpty()) {
            return;
        }
        // Walks with the list's iterator rather than indexed get, and passes no index.
        for (E e : value) {
            consumer.accept(e);
        }
    }

    @Override
    public void forEach(final boolean reverse, final ObjIntConsumer<E> consumer) {
        ObjectUtils.requireNonNull(consumer);
        if (isEmpty()) {
            return;
        }
        forEachInterruptibly(reverse, (e, i) -> {
            consumer.accept(e, i);
            return false;
        });
    }

    @Override
    public void forEachInterruptibly(final boolean reverse, final ObjIntPredicate<E> function) {
        ObjectUtils.requireNonNull(function);
        if (isEmpty()) {
            return;
        }
        if (reverse) {
            // Reverse order still passes the real index: for [x, y, z] the calls are (z, 2), (y,
            // 1), (x, 0), so returning true on y skips x.
            for (int i = size() - 1; i >= 0; i--) {
                if (function.test(value.get(i), i)) {
                    return;
                }
            }
        } else {
            // Size is read once, so elements the callback appends are not visited.
            final int size = size();
            for (int i = 0; i < size; i++) {
                if (function.test(value.get(i), i)) {
                    return;
                }
            }
        }
    }


    @Override
    public <T> AgentList<T> map(final Function<E, T> function) {
        ObjectUtils.requireNonNull(function);
        if (isEmpty()) {
            return empty();
        }
        final ArrayList<T> array = new ArrayList<>();
        forEach(e -> array.add(function.apply(e)));
        return new AgentList<>(array);
    }

    @Override
    public <T> AgentList<T> map(final ObjIntFunction<E, T> function) {
        ObjectUtils.requireNonNull(function);
        if (isEmpty()) {
            return empty();
        }
        final ArrayList<T> array = new ArrayList<>();
        forEach((e, i) -> {
            array.add(function.apply(e, i));
        });
        return new AgentList<>(array);
    }


    @Override
    public List<E> get() {
        return value;
    }

}
