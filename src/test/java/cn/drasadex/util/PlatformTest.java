/*
 * On a plain JVM, tests that Platform reports no Android and treats the caller as main. runMain
 * and runIO must each run on a separate daemon thread. The logger starts as the default, can be
 * replaced, and goes back to the default when set to null.
 */
package cn.drasadex.util;

import cn.drasadex.util.log.ILog;
import cn.drasadex.util.log.Logger;

import org.junit.Test;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PlatformTest {

    @Test
    public void runsOnPoolThreadsOffAndroid() throws Exception {
        assertFalse(Platform.isAndroid);
        assertTrue(Platform.isMainThread());

        final CompletableFuture<Thread> main = new CompletableFuture<>();
        final CompletableFuture<Thread> io = new CompletableFuture<>();
        Platform.runMain(() -> main.complete(Thread.currentThread()));
        Platform.runIO(() -> io.complete(Thread.currentThread()));
        // Each callback's thread must differ from the caller and be a daemon.
        for (Thread thread : new Thread[]{main.get(5, TimeUnit.SECONDS), io.get(5, TimeUnit.SECONDS)}) {
            assertNotSame(Thread.currentThread(), thread);
            assertTrue(thread.isDaemon());
        }
    }

    @Test
    public void loggerDefaultSetAndReset() {
        assertSame(Logger.getLog(), Platform.logger());
        final ILog custom = new ILog() {
        };
        Platform.setLogger(custom);
        assertSame(custom, Platform.logger());
        // null restores the default rather than storing null.
        Platform.setLogger(null);
        assertSame(Logger.getLog(), Platform.logger());
    }
}
