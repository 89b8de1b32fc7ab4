/*
 * Forwards download task callbacks to the WebViewActivity given to setListener: failures go to
 * onTaskFail without the exception, completions go to taskComplete.
 */
package com.fenmefen.android.activity;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class WebViewActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
    private WebViewActivity obj;

    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        obj.onTaskFail(task);
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        obj.taskComplete(task);
    }

    @Override
    public void setListener(Object obj) {
        // Must run before either callback, since both dereference obj; the cast means any listener
        // object other than a WebViewActivity fails here with ClassCastException.
        this.obj = (WebViewActivity) obj;
    }
}
