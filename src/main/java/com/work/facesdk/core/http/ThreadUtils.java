/*
 * Runs a SimpleTask's doInBackground on a shared cached pool of daemon threads and posts the
 * result to the main looper, where onSuccess runs unless cancel has already set the task's
 * volatile cancelled flag. cancel also cancels, with interruption, the Future that executeByIo
 * stored on the task.
 */
package com.work.facesdk.core.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 后台执行网络请求，结果回到主线程
 */
public class ThreadUtils {

    /**
     * Daemon threads never keep the JVM alive, and the cached pool reuses idle threads before it
     * creates new ones.
     */
    private static final ExecutorService IO_POOL = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "facesdk-io");
        thread.setDaemon(true);
        return thread;
    });

    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * 在 IO 线程执行 doInBackground，成功后在主线程回调 onSuccess；
     * doInBackground 抛出异常时只打印，不回调。
     */
    public static <T> void executeByIo(final SimpleTask<T> task) {
        task.future = IO_POOL.submit(() -> {
            try {
                final T result = task.doInBackground();
                getMainHandler().post(() -> {
                    // The flag is read on the main thread, so a cancel that arrives after the
                    // result was posted still suppresses onSuccess.
                    if (!task.cancelled) {
                        task.onSuccess(result);
                    }
                });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 取消任务：未执行完的停止执行，之后不再回调
     */
    public static void cancel(SimpleTask<?> task) {
        // The flag is set before the Future is interrupted, so a result that is already queued on
        // the main looper is dropped too.
        task.cancelled = true;
        if (task.future != null) {
            task.future.cancel(true);
        }
    }

    public abstract static class SimpleTask<T> {

        private volatile boolean cancelled;
        private volatile Future<?> future;

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);
    }
}
