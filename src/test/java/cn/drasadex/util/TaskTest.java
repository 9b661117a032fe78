/*
 * Tests Task: which of the success, error and cancel callbacks runs, with complete after each of
 * them. The tests also check that a callback runs on its own executor, that a timeout is reported
 * as an error without a later success, and that a subclass's call runs when the task is executed
 * directly.
 */
package cn.drasadex.util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TaskTest {
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    /**
     * Logs every callback by name, so the expected event order can be compared in one list.
     */
    private Task.Builder<String> record(final Task.Builder<String> builder) {
        return builder
                .success((t, v) -> events.add("success " + v))
                .error((t, e) -> events.add("error " + e.getClass().getSimpleName()))
                .cancel(t -> events.add("cancel"))
                .complete(t -> events.add("complete"));
    }

    @Test
    public void eachCallbackIsReachedOnce() {
        // Runnable::run executes the task inline on the test thread, so its events are recorded
        // before the next line.
        record(Task.builder(() -> "v")).submit(Runnable::run);
        record(Task.builder(() -> {
            throw new IllegalStateException();
        })).submit(Runnable::run);
        // This executor drops the runnable, so the task never runs and cancel yields cancel then
        // complete.
        record(Task.builder(() -> "never")).submit(run -> {
        }).cancel();
        // The thrown IllegalStateException reaches the error callback wrapped in an
        // ExecutionException.
        assertEquals(Arrays.asList("success v", "complete", "error ExecutionException", "complete",
                "cancel", "complete"), events);
    }

    @Test
    public void callbackRunsOnItsExecutor() throws Exception {
        final Executor executor = Executors.newSingleThreadExecutor(run -> new Thread(run, "callback"));
        final CompletableFuture<String> thread = new CompletableFuture<>();
        Task.builder(() -> "v")
                .success(executor, (t, v) -> thread.complete(Thread.currentThread().getName()))
                .submit(Runnable::run);
        assertEquals("callback", thread.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void timeoutReportsErrorAndNoLaterSuccess() throws Exception {
        final CompletableFuture<Throwable> error = new CompletableFuture<>();
        // A 300 ms body with a 50 ms timeout: the error gets a TimeoutException, yet get still
        // returns late. The later error call replaces the recording one, so events hold only
        // complete and no success follows the timeout.
        final Task<String> task = record(Task.builder(() -> {
            Thread.sleep(300);
            return "late";
        })).error((t, e) -> error.complete(e)).submit(ThreadUtils.getIOPool(), 50);
        assertTrue(error.get(5, TimeUnit.SECONDS) instanceof TimeoutException);
        assertEquals("late", task.get(5, TimeUnit.SECONDS));
        // Leaves time for any late callback to show up before the check.
        Thread.sleep(100);
        assertEquals(Collections.singletonList("complete"), events);
    }

    @Test
    public void subclassCallRunsThroughExecute() throws Exception {
        // A subclass that overrides call, run as a Runnable through execute, with get returning
        // its result.
        final Task<String> task = new Task<String>() {
            @Override
            protected String call() {
                return "sub";
            }
        };
        ThreadUtils.getIOPool().execute(task);
        assertEquals("sub", task.get(5, TimeUnit.SECONDS));
    }
}
