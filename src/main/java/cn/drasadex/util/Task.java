/*
 * Runs a callable on an executor and reports how it ended to a success, error or cancel callback,
 * followed by the complete callback. FutureTask calls done() when the run ends or the task is
 * cancelled. done() picks the callback, and callback() either runs it inline or reposts itself
 * onto the executor paired with that callback. The work comes either from the Builder's callable
 * or from a subclass overriding call(), which is reached through the TT forwarder. With a timeout,
 * a second job waits for the result; if the wait expires first, it reports a TimeoutException as
 * an error and sets a flag so that done() stays silent.
 */
package cn.drasadex.util;

import cn.drasadex.util.function.BiConsumer;
import cn.drasadex.util.function.Consumer;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A cancelable asynchronous calculation
 * Callbacks for success, error and cancel can be configured, each optionally on its own executor
 */
@SuppressWarnings({"unchecked", "unused"})
public class Task<V> extends FutureTask<V> {
    // Each callback is paired with an optional executor; when the executor is null the callback
    // runs on whichever thread reaches callback(): the worker, the cancelling thread or the
    // timeout waiter.
    private Pair<BiConsumer<Task<V>, V>, Executor> success;
    private Pair<BiConsumer<Task<V>, Throwable>, Executor> error;
    private Pair<Consumer<Task<V>>, Executor> cancel;
    private Consumer<Task<V>> complete;
    private String tag;
    // Written only inside synchronized(this) and read under the same monitor in done(), so the
    // timeout path and done() agree on which of them reports.
    private volatile boolean timeout;

    public Task() {
        // Passing null is fine because the protected constructor replaces its argument with a
        // fresh TT.
        this((TT) null);
    }

    // Whatever callable is passed is overwritten by a new TT bound to this task, so a subclass
    // supplies its work only by overriding call().
    protected Task(TT<V> callable) {
        super(callable = new TT<V>());
        callable.task = this;
    }

    // Builder tasks run builder.callable directly, so call() is never invoked for them.
    private Task(Builder<V> builder) {
        super(builder.callable);

        this.success = builder.success;
        this.error = builder.error;
        this.cancel = builder.cancel;
        this.complete = builder.complete;

        this.tag = builder.tag;
    }

    // Forwarder that lets the superclass constructor receive a Callable before this task exists;
    // the back-reference is set right after super() returns.
    protected static class TT<V> implements Callable<V> {
        private Task<V> task;

        @Override
        public V call() throws Exception {
            return task.call();
        }
    }

    // Default work for a subclass that does not override it: a plain Task() succeeds with a null
    // value.
    protected V call() throws Exception {
        return null;
    }

    /**
     * Dispatches the callback for the final state; nothing is dispatched here once a timeout was reported
     */
    @Override
    protected void done() {
        // The cancel branch does not consult the timeout flag, so a task that timed out and is
        // cancelled afterwards still reaches the cancel callback.
        if (isCancelled()) {
            callback(cancel, null, null, true);
        } else {
            synchronized (this) {
                if (timeout)
                    return;
            }

            try {
                // get() does not block here because the task is already done; a failure thrown by
                // the work arrives wrapped in ExecutionException, and that wrapper, not its cause,
                // is what the error callback receives.
                V v = get();
                callback(success, v, null, false);
            } catch (ExecutionException | InterruptedException e) {
                callback(error, null, e, false);
            }
        }
    }

    // Runs as its own job on the submitting executor and occupies one of its threads for up to
    // timeout milliseconds. The task itself is not stopped when the timeout fires: it keeps
    // running, and done() later discards its result.
    private void get(long timeout) {
        try {
            get(timeout, TimeUnit.MILLISECONDS);
        } catch (CancellationException e) {
            // cancel unhandled
        } catch (ExecutionException | InterruptedException e) {
            // An interrupted wait cancels the task with interruption, which leads to done() and
            // the cancel callback; after an ExecutionException the task is already done, so this
            // cancel changes nothing.
            cancel();
        } catch (TimeoutException e) {
            // The flag is set before the callback so that done() on the worker thread skips its
            // own dispatch; a task that finished meanwhile is left to done().
            synchronized (this) {
                if (isDone())
                    return;
                this.timeout = true;
            }
            callback(error, null, e, false);
        }
    }

    // Each of the three handlers runs the user callback, if one is set, and then onComplete, so
    // the complete callback follows whichever outcome fired; subclasses can override these instead
    // of configuring callbacks.
    protected void onCancel() {
        if (cancel != null && cancel.first != null)
            cancel.first.accept(this);
        onComplete();
    }

    protected void onSuccess(V v) {
        if (success != null && success.first != null)
            success.first.accept(this, v);
        onComplete();
    }

    protected void onError(Throwable t) {
        if (error != null && error.first != null)
            error.first.accept(this, t);
        onComplete();
    }

    // Two-stage dispatch: when the pair has an executor, this method posts itself to that executor
    // with a null pair, so the second call takes a direct branch on the executor's thread. For
    // example, success paired with executor E makes done() post to E, and E then runs
    // onSuccess(v). Outcome precedence is cancel, then a non-null error, then success.
    private void callback(Pair<?, Executor> pair, V v, Throwable e, boolean cancel) {
        if (pair != null && pair.second != null)
            pair.second.execute(() -> this.callback(null, v, e, cancel));
        else if (cancel)
            onCancel();
        else if (e != null)
            onError(e);
        else
            onSuccess(v);
    }

    protected void onComplete() {
        if (complete != null)
            complete.accept(this);
    }

    public void setSuccess(Pair<BiConsumer<Task<V>, V>, Executor> success) {
        this.success = success;
    }

    public void setError(Pair<BiConsumer<Task<V>, Throwable>, Executor> error) {
        this.error = error;
    }

    public void setCancel(Pair<Consumer<Task<V>>, Executor> cancel) {
        this.cancel = cancel;
    }

    public void setComplete(Consumer<Task<V>> complete) {
        this.complete = complete;
    }

    // Always interrupts the running worker thread; this overload hides the boolean choice of
    // FutureTask.
    public boolean cancel() {
        return super.cancel(true);
    }

    public String getTag() {
        return tag;
    }

    public static <V> Builder<V> builder(Callable<V> callable) {
        return new Builder<>(callable);
    }

    public static final class Builder<V> {
        private Pair<BiConsumer<Task<V>, V>, Executor> success;
        private Pair<BiConsumer<Task<V>, Throwable>, Executor> error;
        private Pair<Consumer<Task<V>>, Executor> cancel;
        private Consumer<Task<V>> complete;
        private final Callable<V> callable;
        private String tag;

        public Builder(Callable<V> callable) {
            this.callable = callable;
        }

        public Builder<V> tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder<V> success(BiConsumer<Task<V>, V> consumer) {
            return success(null, consumer);
        }

        public Builder<V> success(Executor executor, BiConsumer<Task<V>, V> consumer) {
            this.success = Pair.create(consumer, executor);
            return this;
        }

        public Builder<V> error(BiConsumer<Task<V>, Throwable> consumer) {
            return error(null, consumer);
        }

        public Builder<V> error(Executor executor, BiConsumer<Task<V>, Throwable> consumer) {
            this.error = Pair.create(consumer, executor);
            return this;
        }

        public Builder<V> cancel(Consumer<Task<V>> consumer) {
            return cancel(null, consumer);
        }

        public Builder<V> cancel(Executor executor, Consumer<Task<V>> consumer) {
            this.cancel = Pair.create(consumer, executor);
            return this;
        }

        public Builder<V> complete(Consumer<Task<V>> consumer) {
            this.complete = consumer;
            return this;
        }

        /**
         * The task and its watcher are queued in that order on the same executor; the timeout only
         * works if the executor runs them concurrently, because a single-threaded executor would
         * start the watcher only after the task had finished.
         */
        public Task<V> submit(Executor executor, long timeout) {
            Task<V> task = new Task<>(this);
            executor.execute(task);
            executor.execute(() -> task.get(timeout));
            return task;
        }

        /**
         * No watcher is queued here, so callbacks come only from done().
         */
        public Task<V> submit(Executor executor) {
            Task<V> task = new Task<>(this);
            executor.execute(task);
            return task;
        }
    }
}
