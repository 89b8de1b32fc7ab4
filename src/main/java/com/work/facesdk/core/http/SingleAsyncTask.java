package com.work.facesdk.core.http;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SingleAsyncTask<Progress, Result> {

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;
    private static final Handler mainHandler = new InternalHandler();
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private FutureTask<Result> worker;

    public FutureTask<Result> getWorker() {
        return worker;
    }

    public SingleAsyncTask() {
        Callable<Result> callable = new Callable<Result>() {
            public Result call() throws Exception {
                Binder.flushPendingCommands();
                return doInBackground();
            }
        };

        worker = new FutureTask<Result>(callable) {
            @Override
            public void done() {
                super.done();
                try {
                    completeTask(SingleAsyncTask.this, get());
                } catch (Exception e) {
                    onException(e);
                }

            }
        };
    }

    @SuppressWarnings({"unchecked"})
    public static void completeTask(SingleAsyncTask task, Object result) {
        task.postResult(result);
    }

    public void onException(Exception e) {
    }

    @SuppressWarnings({"unchecked"})
    private void dispatchResult(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
    }

    @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
    public static void dispatchTaskResult(SingleAsyncTask task, Object result) {
        task.dispatchResult(result);
    }

    private void postResult(Result result) {
        if (cancelled.get()) {
            return;
        }
        Message message = mainHandler.obtainMessage(MESSAGE_POST_RESULT,
                new AsyncTaskResult<Result>(this, result));
        message.sendToTarget();
    }

    /**
     * Runs on the UI thread with the value returned by {@link #doInBackground}.
     * <p>
     * This method won't be invoked if the task was cancelled.
     *
     * @see #onCancelled(Object)
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public void onPostExecute(Result result) {
    }

    /**
     * Runs on the UI thread instead of {@link #onPostExecute} when the task
     * was cancelled.
     *
     * @see #onPostExecute
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public void onCancelled(Result result) {
    }

    /**
     * Returns <tt>true</tt> if {@link #cancel(boolean)} was called on this task.
     *
     * @return <tt>true</tt> if task was cancelled
     * @see #cancel(boolean)
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Performs the computation on a background thread.
     * <p>
     * This method can call {@link #publishProgress} to publish updates
     * on the UI thread.
     *
     * @see #publishProgress
     */
    public abstract Result doInBackground();

    /**
     * 外部执行线程
     */
    public void executeSingle() {
        new Thread(worker).start();
    }

    /**
     * @see #onProgressUpdate(Object)
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public final void publishProgress(Progress values) {
        if (!isCancelled()) {
            Message message = mainHandler.obtainMessage(MESSAGE_POST_PROGRESS,
                    new AsyncTaskResult<Progress>(this, values));
            message.sendToTarget();
        }
    }

    /**
     * 更新中通知界面
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public void onProgressUpdate(Progress values) {
    }

    public static class AsyncTaskResult<Data> {
        public final SingleAsyncTask task;
        public final Data data;

        public AsyncTaskResult(SingleAsyncTask task, Data data) {
            this.task = task;
            this.data = data;
        }
    }

    public static class InternalHandler extends Handler {
        public InternalHandler() {
            super(Looper.getMainLooper());
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    dispatchTaskResult(result.task, result.data);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
            }
        }
    }

    public final boolean cancel(boolean mayInterruptIfNeeded) {
        cancelled.set(true);
        return worker.cancel(mayInterruptIfNeeded);
    }

}
