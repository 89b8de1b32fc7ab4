/*
 * Wraps a capturer so its onCaptureCompleted call can be handed around as a Runnable and made
 * later.
 */
package com.tencent.liteav.videoproducer.capture.callbacks;

/**
 * 用于调用 {@link Camera2Capturer} 中 onCaptureCompleted 的 Runnable
 */
final class CaptureCallbackRunnable implements Runnable {

    private final Camera2Capturer capturer;

    private CaptureCallbackRunnable(Camera2Capturer capturer) {
        this.capturer = capturer;
    }

    /**
     * The private constructor makes this factory the only way to build one.
     */
    public static Runnable create(Camera2Capturer capturer) {
        return new CaptureCallbackRunnable(capturer);
    }

    @Override
    public final void run() {
        capturer.onCaptureCompleted();
    }

}
