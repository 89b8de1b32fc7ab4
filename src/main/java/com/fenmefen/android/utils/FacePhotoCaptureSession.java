/*
 * Tracks one face-photo capture cycle through flags, so a screen can tell whether to launch the
 * camera, process the returned shot, or upload the compressed photo. Calls follow the order
 * beginCapture with the file path, beginProcessing once the camera returns, markPhotoReady with
 * the compressed path, then tryBeginUpload. reset clears everything, and restore rebuilds the
 * state from saved values. The should queries only read the flags.
 */
package com.fenmefen.android.utils;

public final class FacePhotoCaptureSession {
    private String capturePath;
    private String readyPhotoPath;
    private boolean awaitingCamera;
    private boolean processing;
    private boolean uploading;

    public void beginCapture(String path) {
        capturePath = path;
        readyPhotoPath = null;
        awaitingCamera = true;
        processing = false;
        uploading = false;
    }

    public void beginProcessing() {
        awaitingCamera = false;
        processing = true;
        readyPhotoPath = null;
    }

    public void markPhotoReady(String compressedPath) {
        capturePath = null;
        readyPhotoPath = compressedPath;
        processing = false;
        uploading = false;
    }

    /**
     * Grants an upload only once per ready photo. It returns false with no photo, during
     * processing, or while already uploading. The uploading flag clears only on markPhotoReady,
     * restore or reset.
     */
    public boolean tryBeginUpload() {
        if (readyPhotoPath == null || processing || uploading) {
            return false;
        }
        uploading = true;
        return true;
    }

    /**
     * Processing and uploading are cleared rather than restored, so after restore tryBeginUpload
     * can succeed again for a saved ready photo.
     */
    public void restore(String capturePath,
                        String readyPhotoPath,
                        boolean awaitingCamera) {
        this.capturePath = capturePath;
        this.readyPhotoPath = readyPhotoPath;
        this.awaitingCamera = awaitingCamera;
        processing = false;
        uploading = false;
    }

    public void reset() {
        capturePath = null;
        readyPhotoPath = null;
        awaitingCamera = false;
        processing = false;
        uploading = false;
    }

    /**
     * True only in the idle state, for example right after reset.
     */
    public boolean shouldLaunchCamera() {
        return !awaitingCamera && !processing
                && capturePath == null && readyPhotoPath == null;
    }

    /**
     * True when a capture path exists, the camera is no longer awaited and no result is ready,
     * such as after restore with awaitingCamera false and only a capture path.
     */
    public boolean shouldProcessCapturedPhoto() {
        return !awaitingCamera && !processing
                && capturePath != null && readyPhotoPath == null;
    }

    public String getCapturePath() {
        return capturePath;
    }

    public String getReadyPhotoPath() {
        return readyPhotoPath;
    }

    public boolean isAwaitingCamera() {
        return awaitingCamera;
    }

    public boolean isUploading() {
        return uploading;
    }
}
