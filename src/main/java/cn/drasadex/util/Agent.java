package cn.drasadex.util;

import cn.drasadex.util.function.Consumer;
import cn.drasadex.util.function.Function;
import cn.drasadex.util.function.ObjIntConsumer;
import cn.drasadex.util.function.ObjIntFunction;
import cn.drasadex.util.function.ObjIntPredicate;
import cn.drasadex.util.function.Predicate;

/**
 * Collection 的代理
 *
 */
public interface Agent<E, C> {

    /**
     * [值] 集合是否为 null
     *
     * @return 集合是否为 null
     */
    boolean isNull();

    /**
     * [值] 集合是否为空
     *
     * @return 集合是否为空
     */
    boolean isEmpty();

    /**
     * [值] 集合大小
     *
     * @return 集合大小
     */
    int size();

    /**
     * [值] 集合不为空
     *
     * @return 集合不为空
     */
    boolean isNotEmpty();

    /**
     * [值] 集合第一个元素
     *
     * @return 集合第一个元素, when 集合为空 return null
     */
    E first();

    /**
     * [值] 获取集合最后一个元素
     *
     * @return 集合最后一个元素, when 集合为空 return null
     */
    E getLast();



    /**
     * [判断] 集合中是否存在条件成立的元素
     *
     * @param predicate 条件
     * @return 是否存在满足条件的元素
     */
    default boolean anyMatch(final Predicate<E> predicate) {
        ObjectUtils.requireNonNull(predicate);
        // An empty or null collection has no element to match, so the answer is false without
        // walking.
        if (isEmpty()) {
            return false;
        }

        // The lambda cannot assign a local, so the result is carried in a holder; it starts false
        // so a run with no match returns false.
        final Wrapper<Boolean> wrapper = new Wrapper<>(false);
        // Returning true stops the walk at the first match; later elements are never tested.
        forEachInterruptibly(e -> {
            if (predicate.test(e)) {
                wrapper.setValue(true);
                return true;
            }
            return false;
        });

        return wrapper.getValue();
    }

    /**
     * [判断] 集合中是否全部元素中条件都成立
     *
     * @param predicate 条件
     * @return 是否全部元素中条件都成立
     */
    default boolean allMatch(final Predicate<E> predicate) {
        ObjectUtils.requireNonNull(predicate);
        // With no elements nothing can fail, so an empty or null collection counts as all
        // matching.
        if (isEmpty()) {
            return true;
        }
        final Wrapper<Boolean> wrapper = new Wrapper<>(true);
        // Stops at the first element that fails; the holder starts true and is only ever cleared.
        forEachInterruptibly(e -> {
            if (!predicate.test(e)) {
                wrapper.setValue(false);
                return true;
            }
            return false;
        });
        return wrapper.getValue();
    }

    /**
     * [过滤] 过滤集合中符合条件的元素
     *
     * @param predicate 条件
     * @return AgentList 对象
     */
    default Agent<E, C> filter(final Predicate<E> predicate) {
        ObjectUtils.requireNonNull(predicate);
        // The index is ignored, so this filter keeps the same elements as the index-aware
        // overload.
        return filter((e, i) -> predicate.test(e));

    }

    /**
     * [过滤] 过滤集合中符合条件的元素
     *
     * @param predicate 条件
     * @return AgentList 对象
     */
    Agent<E, C> filter(final ObjIntPredicate<E> predicate);

    /**
     * [查找] 寻找第一个满足条件的元素索引
     *
     * @param predicate 条件
     * @param reverse   是否反向查找
     * @return 集合中符合条件元素的第一个索引, 若集合中无符合条件元素则返回-1
     */
    default int findIndex(final Predicate<E> predicate, final boolean reverse) {
        ObjectUtils.requireNonNull(predicate);
        if (isEmpty()) {
            return -1;
        }
        // Stays -1 when nothing matches, which is the documented "not found" value.
        final Wrapper<Integer> wrapper = new Wrapper<>(-1);
        // With reverse the walk starts at the end, so the first hit is the highest matching index;
        // for [a, b, a] matching a, forward gives 0 and reverse gives 2.
        forEachInterruptibly(reverse, (e, i) -> {
            if (predicate.test(e)) {
                wrapper.setValue(i);
                return true;
            }
            return false;
        });
        return wrapper.getValue();
    }

    /**
     * [查找] 寻找第一个满足条件的元素索引
     *
     * @param predicate 条件
     * @return 集合中符合条件元素的第一个索引, 若集合中无符合条件元素则返回-1
     */
    default int findIndex(final Predicate<E> predicate) {
        return findIndex(predicate, false);
    }

    /**
     * 寻找第一个满足条件的元素元素
     *
     * @param predicate 条件
     * @return 第一个满足条件的元素, 若无满足条件元素则返回null
     */
    default E find(final Predicate<E> predicate) {
        return find(predicate, false);
    }

    /**
     * 寻找第一个满足条件的元素元素
     *
     * @param predicate 条件
     * @param reverse   是否反向查找(最后一个元素开始)
     * @return 第一个满足条件的元素, 若无满足条件元素则返回null
     */
    default E find(final Predicate<E> predicate, final boolean reverse) {
        ObjectUtils.requireNonNull(predicate);
        if (isEmpty()) {
            return null;
        }
        // A null result means either no match or a matching element that is itself null; the two
        // cannot be told apart here.
        final Wrapper<E> wrapper = new Wrapper<>(null);
        // The walk stops at the first hit in the chosen direction, so reverse yields the last
        // matching element.
        forEachInterruptibly(reverse, (e, i) -> {
            if (predicate.test(e)) {
                wrapper.setValue(e);
                return true;
            }
            return false;
        });
        return wrapper.getValue();
    }

    /**
     * [查找] 寻找最后一个满足条件的元素索引
     *
     * @param predicate 条件
     * @return 集合中符合条件元素的最后一个索引, 若集合中无符合条件元素则返回-1
     */
    default int lastIndex(final Predicate<E> predicate) {
        return findIndex(predicate, true);
    }

    /**
     * 寻找最后一个满足条件的元素元素
     *
     * @param predicate 条件
     * @return 最后一个满足条件的元素, 若无满足条件元素则返回null
     */
    default E last(final Predicate<E> predicate) {
        return find(predicate, true);
    }


    /**
     * [遍历] 遍历(正序 递增)
     *
     * @param consumer 遍历元素回调
     */
    default void forEach(final Consumer<E> consumer) {
        ObjectUtils.requireNonNull(consumer);
        // Delegates to the indexed walk and drops the index.
        forEach(false, (e, i) -> consumer.accept(e));
    }

    /**
     * [遍历] 遍历
     *
     * @param consumer 遍历元素回调
     */
    default void forEach(final ObjIntConsumer<E> consumer) {
        forEach(false, consumer);
    }

    /**
     * [遍历] 遍历
     *
     * @param reverse  是否反向遍历
     * @param consumer 遍历元素回调
     */
    void forEach(final boolean reverse, ObjIntConsumer<E> consumer);

    /**
     * [遍历] 遍历(正序 递增)
     *
     * @param function 遍历元素回调, 若回调结果为true，则遍历会中断
     */
    default void forEachInterruptibly(final Predicate<E> function) {
        ObjectUtils.requireNonNull(function);
        // Stops as soon as the callback returns true; no further elements are visited.
        forEachInterruptibly((e, i) -> function.test(e));
    }

    /**
     * [遍历] 遍历
     *
     * @param function 遍历元素回调, 若回调结果为true，则遍历会中断
     */
    default void forEachInterruptibly(final ObjIntPredicate<E> function) {
        forEachInterruptibly(false, function);

    }

    /**
     * [遍历] 遍历
     *
     * @param reverse  是否反向遍历
     * @param function 遍历元素回调, 若回调结果为true，则遍历会中断
     */
    void forEachInterruptibly(final boolean reverse, final ObjIntPredicate<E> function);

    /**
     * [转换] 遍历并转换返回结果
     *
     * @param function 遍历元素回调
     * @param <T>      返回元素
     * @return 转换结果代理
     */
    <T> Agent<T, C> map(final Function<E, T> function);

    /**
     * [转换] 遍历并转换返回结果
     *
     * @param function 遍历元素回调
     * @param <T>      返回元素
     * @return 转换结果代理
     */
    <T> Agent<T, C> map(final ObjIntFunction<E, T> function);

    /**
     * [获取] 获取原始集合
     *
     * @return 原始集合
     */
    C get();

}
