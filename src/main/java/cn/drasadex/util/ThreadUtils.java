package cn.drasadex.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池工具类
 * Both pools use daemon threads, so they never keep a JVM program alive after its main ends.
 */
public class ThreadUtils {

    private static final Executor IO_POOL = Executors.newCachedThreadPool(factory("SSK-IO-"));

    /**
     * The thread count is the processor count, read once when the class loads.
     */
    private static final Executor CPU_POOL = Executors.newFixedThreadPool(
            Runtime.getRuntime().availableProcessors(), factory("SSK-CPU-"));

    private ThreadUtils() {
        throw new AssertionError();
    }

    private static ThreadFactory factory(final String prefix) {
        // Each factory has its own counter, so names run SSK-IO-1, SSK-IO-2 and SSK-CPU-1 on their
        // own.
        final AtomicInteger count = new AtomicInteger();
        return run -> {
            final Thread thread = new Thread(run, prefix + count.incrementAndGet());
            // Daemon threads, so work left queued is dropped when the JVM exits.
            thread.setDaemon(true);
            return thread;
        };
    }

    /**
     * IO 线程池, 按需增加线程, 适合阻塞操作
     */
    public static Executor getIOPool() {
        return IO_POOL;
    }

    /**
     * 计算线程池, 线程数为处理器数
     */
    public static Executor getCPUPool() {
        return CPU_POOL;
    }
}
