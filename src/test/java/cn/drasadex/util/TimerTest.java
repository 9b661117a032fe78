/*
 * Tests Timer with a one-shot delay and with counted and endless periods, including cancel. A
 * periodic job on another executor must not cause other queued jobs to run again. The timer thread
 * must not build up stack while waiting, and period rejects bad arguments. All waits are bounded
 * so a broken timer fails the test instead of hanging.
 */
package cn.drasadex.util;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class TimerTest {
    /**
     * Each test gets a fresh instance under JUnit, so this counter starts at zero in every test.
     */
    private final AtomicInteger count = new AtomicInteger();

    @Test
    public void delayedTaskRunsOnceAfterTheDelay() throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicLong ranAt = new AtomicLong();
        final long start = Timer.currentTime();
        Timer.add(100, () -> {
            ranAt.set(Timer.currentTime());
            count.incrementAndGet();
            latch.countDown();
        });
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // Elapsed time from currentTime must reach the 100 delay, and the extra sleep shows the
        // job did not run a second time.
        assertTrue(ranAt.get() - start >= 100);
        Thread.sleep(100);
        assertEquals(1, count.get());
    }

    @Test
    public void periodRunsCountTimesAndCancelStops() throws Exception {
        final CountDownLatch three = new CountDownLatch(3);
        Timer.builder(() -> {
            count.incrementAndGet();
            three.countDown();
        }).period(20, 3).start();
        assertTrue(three.await(5, TimeUnit.SECONDS));
        Thread.sleep(100);
        assertEquals(3, count.get());

        final AtomicInteger endless = new AtomicInteger();
        final CountDownLatch two = new CountDownLatch(2);
        final Timer.Task task = Timer.builder(() -> {
            endless.incrementAndGet();
            two.countDown();
        }).period(20).start();
        assertTrue(two.await(5, TimeUnit.SECONDS));
        task.cancel();
        // The short sleep lets a run already under way finish before the count is taken. After
        // that it must not grow.
        Thread.sleep(30);
        final int stopped = endless.get();
        Thread.sleep(100);
        assertEquals(stopped, endless.get());
    }

    @Test
    public void requeuedPeriodicTaskDoesNotRerunDequeuedTasks() throws Exception {
        final CountDownLatch two = new CountDownLatch(2);
        Timer.builder(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            two.countDown();
        }).executor(ThreadUtils.getIOPool()).delay(20).period(200, 2).start();
        Timer.add(30, count::incrementAndGet);
        assertTrue(two.await(5, TimeUnit.SECONDS));
        assertEquals(1, count.get());
    }

    @Test
    public void waitingTimerDoesNotNestWithEachAddedTask() throws Exception {
        final CountDownLatch ran = new CountDownLatch(50);
        for (int i = 0; i < 50; i++) {
            // Fifty jobs 1 ms apart, all due at 300. The SSK-Timer thread's stack must stay under
            // 30 frames while it waits, showing each added job does not add a nested wait.
            Timer.add(300, ran::countDown);
            Thread.sleep(1);
        }
        Thread timer = null;
        for (final Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("SSK-Timer"))
                timer = thread;
        assertNotNull(timer);
        assertTrue(timer.getStackTrace().length < 30);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void invalidPeriodThrows() {
        final Timer.TaskBuilder builder = Timer.builder(() -> {
        });
        // The expected exceptions show the period must be at least 20 and the count at least 1.
        assertThrows(IllegalArgumentException.class, () -> builder.period(19, 1));
        assertThrows(IllegalArgumentException.class, () -> builder.period(20, 0));
    }
}
