/*
 * Under Robolectric, tests that Platform detects Android and treats the test thread as the main
 * thread. It also checks that runMain and the main executor post work to the main Looper in call
 * order, and that runIO runs off the main thread. A FlowProcess is checked to run its io and main
 * steps on the matching threads.
 */
package cn.drasadex.util;

import android.os.Looper;

import cn.drasadex.util.flow.FlowProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlatformAndroidTest {
    /**
     * Synchronized because IO-pool threads and the main Looper both add to it.
     */
    private final List<Object> seen = Collections.synchronizedList(new ArrayList<>());

    /**
     * The test thread is the main thread, so posted main work runs only when the Looper is idled.
     * This loop idles it every 10 ms until the latch opens or 5 seconds pass.
     */
    private void idleMainUntil(final CountDownLatch latch) throws InterruptedException {
        final long deadline = System.currentTimeMillis() + 5000;
        while (!latch.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void mainWorkIsPostedToTheMainLooper() throws Exception {
        assertTrue(Platform.isAndroid);
        assertTrue(Platform.isMainThread());

        Platform.runMain(() -> seen.add("runMain " + Platform.isMainThread()));
        Platform.getMainExecutor().execute(() -> seen.add("executor " + Platform.isMainThread()));
        // Still empty although the caller is on the main thread: both calls post rather than run
        // inline.
        assertTrue(seen.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("runMain true", "executor true"), seen);

        final CompletableFuture<Boolean> io = new CompletableFuture<>();
        Platform.runIO(() -> io.complete(Platform.isMainThread()));
        // false shows the IO work ran on a thread other than the main one.
        assertFalse(io.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void flowStepsRunOnTheirThreads() throws Exception {
        final CountDownLatch end = new CountDownLatch(1);
        FlowProcess.create(1)
                .<Integer>io(node -> {
                    seen.add("io " + node.getParams() + " " + Platform.isMainThread());
                    node.next(node.getParams() + 1);
                })
                .main(node -> {
                    seen.add("main " + node.getParams() + " " + Platform.isMainThread());
                    node.close();
                    end.countDown();
                })
                .start();
        idleMainUntil(end);
        // The io step sees 1 off the main thread and passes 2, which the main step sees on the
        // main thread.
        assertEquals(Arrays.asList("io 1 false", "main 2 true"), seen);
    }
}
