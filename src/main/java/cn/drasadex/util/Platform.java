/*
 * Detects at class load whether it runs on Android and fixes one platform strategy that all static
 * methods delegate to. On Android, main-thread work is posted to a Handler on the main Looper.
 * Elsewhere the "main" executor is the shared CPU pool and every thread counts as main. IO work
 * goes to the shared IO pool in both cases.
 */
package cn.drasadex.util;

import android.os.Handler;
import android.os.Looper;

import cn.drasadex.util.log.ILog;
import cn.drasadex.util.log.Logger;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;

/**
 * 平台配置
 */
public final class Platform {


    private static final IPlatform PLATFORM;

    //是否在 Android 平台
    public static final boolean isAndroid;

    static {
        boolean onAndroid = false;
        //检测是否安卓运行
        try {
            // Probing by reflection keeps plain JVMs working: without the Android class,
            // ClassNotFoundException leaves onAndroid false.
            final Class<?> versionClass = Class.forName("android.os.Build$VERSION");
            final Field field = versionClass.getField("SDK_INT");
            int version = field.getInt(null);
            if (version > 0) {
                onAndroid = true;
            }
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException ignored) {
        }

        isAndroid = onAndroid;
        PLATFORM = isAndroid ? new PlatformAndroid() : new IPlatform();
    }


    Platform() {
    }

    private static ILog log;

    public static void setLogger(final ILog log) {
        Platform.log = log;
    }

    public static ILog logger(){
        // Falls back to Logger.getLog() until a logger is set; setting null restores the fallback.
        return log==null? Logger.getLog():log;
    }

    /**
     * 执行 IO 线程
     */
    public static void runIO(final Runnable run) {
        PLATFORM.runIO(run);
    }

    /**
     * 执行在主线程
     */
    public static void runMain(final Runnable run) {
        PLATFORM.runMain(run);
    }

    /**
     * 是否是主线程
     */
    public static boolean isMainThread() {
        return PLATFORM.isMainThread();
    }

    /**
     * 获取主执行器
     */
    public static Executor getMainExecutor() {
        return PLATFORM.getMainExecutor();
    }

    private static class PlatformAndroid extends IPlatform {
        private final Handler mainHandler;
        /**
         * Reads mainHandler only when execute runs, after the constructor has assigned it.
         */
        private final Executor mainExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                mainHandler.post(command);
            }
        };

        PlatformAndroid() {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        void runMain(final Runnable runnable) {
            // Always queues, even from the main thread, so the runnable never runs inline.
            mainHandler.post(runnable);
        }

        @Override
        boolean isMainThread() {
            // A thread without a Looper has myLooper null and so reports false.
            return Looper.getMainLooper() == Looper.myLooper();
        }

        @Override
        Executor getMainExecutor() {
            return mainExecutor;
        }
    }

    private static class IPlatform {
        void runIO(final Runnable run) {
            ThreadUtils.getIOPool().execute(run);
        }

        void runMain(final Runnable run) {
            getMainExecutor().execute(run);
        }

        boolean isMainThread() {
            return true;
        }

        Executor getMainExecutor() {
            return ThreadUtils.getCPUPool();
        }
    }

}
