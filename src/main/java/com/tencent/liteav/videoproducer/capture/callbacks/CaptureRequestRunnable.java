/*
 * Packages a session callback with one capture request so onCaptureStarted gets that request only
 * when the Runnable is run.
 */
package com.tencent.liteav.videoproducer.capture.callbacks;

import android.hardware.camera2.CaptureRequest;

/**
 * 用于调用 {@link Camera2Capturer.CaptureSessionCallback} 中 onCaptureStarted 的 Runnable
 */
final class CaptureRequestRunnable implements Runnable {

    private final Camera2Capturer.CaptureSessionCallback callback;
    private final CaptureRequest                         request;

    private CaptureRequestRunnable(Camera2Capturer.CaptureSessionCallback callback,
                                   CaptureRequest request) {
        this.callback = callback;
        this.request = request;
    }

    /**
     * The only way to build one, since the constructor is private; both references are stored
     * unchecked.
     */
    public static Runnable create(Camera2Capturer.CaptureSessionCallback callback,
                                  CaptureRequest request) {
        return new CaptureRequestRunnable(callback, request);
    }

    @Override
    public final void run() {
        callback.onCaptureStarted(request);
    }

}
