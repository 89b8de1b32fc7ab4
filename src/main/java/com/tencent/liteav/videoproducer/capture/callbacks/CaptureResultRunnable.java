/*
 * Packages a session callback with a total capture result and its request, so onCaptureProgressed
 * receives both later when the Runnable runs.
 */
package com.tencent.liteav.videoproducer.capture.callbacks;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

/**
 * 用于调用 {@link Camera2Capturer.CaptureSessionCallback} 中 onCaptureProgressed 的 Runnable
 */
final class CaptureResultRunnable implements Runnable {

    private final Camera2Capturer.CaptureSessionCallback callback;
    private final TotalCaptureResult                     result;
    private final CaptureRequest                         request;

    private CaptureResultRunnable(Camera2Capturer.CaptureSessionCallback callback,
                                  TotalCaptureResult result,
                                  CaptureRequest request) {
        this.callback = callback;
        this.result = result;
        this.request = request;
    }

    /**
     * Used instead of the private constructor; all three references are held unchanged until run.
     */
    public static Runnable create(Camera2Capturer.CaptureSessionCallback callback,
                                  TotalCaptureResult result,
                                  CaptureRequest request) {
        return new CaptureResultRunnable(callback, result, request);
    }

    @Override
    public final void run() {
        // Each run repeats the same call with the same stored objects, since nothing is cleared
        // afterwards.
        callback.onCaptureProgressed(result, request);
    }

}
