/*
 * Holds a mutable value and, when run, passes it to an optional consumer, so a value can be filled
 * in after a Runnable has been handed out; without a consumer run() does nothing.
 */
package cn.drasadex.util;

import cn.drasadex.util.function.Consumer;

public class Wrapper<T> implements Runnable {
    private T value;
    private Consumer<T> consumer;

    public Wrapper() {
    }

    public Wrapper(T t) {
        this.value = t;
    }

    public Wrapper(T t, Consumer<T> consumer) {
        this.value = t;
        this.consumer = consumer;
    }

    public Wrapper(Consumer<T> consumer) {
        this.consumer = consumer;
    }

    public void setValue(T t) {
        this.value = t;
    }

    public T getValue() {
        return value;
    }

    @Override
    public void run() {
        if (consumer != null) {
            consumer.accept(value);
        }
    }
}
