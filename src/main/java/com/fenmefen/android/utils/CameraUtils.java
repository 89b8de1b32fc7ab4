package com.fenmefen.android.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * One camera (android.hardware.Camera) shared by the custom camera screen and its preview view:
 * open, preview on a surface, take a picture, release.
 */
@SuppressWarnings("deprecation")
public final class CameraUtils {

    /**
     * Preview and picture sizes are picked with this width:height, to match the 3:4 preview frame
     * (camera sizes are given in landscape, so 4:3).
     */
    private static final float ASPECT_RATIO = 4f / 3f;
    /**
     * Longest side of the preview size picked.
     */
    private static final int MAX_PREVIEW_SIDE = 1920;

    private static Camera sCamera;
    private static int sCameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * The display orientation last worked out by calculateCameraPreviewOrientation; applied when
     * the preview is attached.
     */
    private static int sPreviewOrientation;

    private CameraUtils() {
    }

    /**
     * Opens the front camera, or the first camera when the device has no front one, and sets a
     * 4:3 preview and picture size and the preview frame rate range closest to expectFps.
     */
    public static void openFrontalCamera(int expectFps) {
        if (sCamera != null) {
            return;
        }
        int cameraIndex = -1;
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraIndex = i;
                break;
            }
        }
        if (cameraIndex < 0) {
            if (cameraCount == 0) {
                // No camera: nothing is opened and the other calls do nothing.
                return;
            }
            cameraIndex = 0;
            Camera.getCameraInfo(0, info);
        }
        sCameraID = info.facing;
        sCamera = Camera.open(cameraIndex);

        Camera.Parameters parameters = sCamera.getParameters();
        Camera.Size previewSize = chooseSize(parameters.getSupportedPreviewSizes(), MAX_PREVIEW_SIDE);
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        Camera.Size pictureSize = chooseSize(parameters.getSupportedPictureSizes(), Integer.MAX_VALUE);
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        int[] fpsRange = chooseFpsRange(parameters.getSupportedPreviewFpsRange(), expectFps * 1000);
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        sCamera.setParameters(parameters);
    }

    /**
     * Shows the preview on the surface, turned by the last calculated orientation.
     */
    public static void startPreviewDisplay(SurfaceHolder holder) {
        if (sCamera == null) {
            return;
        }
        try {
            sCamera.stopPreview();
            sCamera.setDisplayOrientation(sPreviewOrientation);
            sCamera.setPreviewDisplay(holder);
            sCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void startPreview() {
        if (sCamera != null) {
            sCamera.startPreview();
        }
    }

    public static void stopPreview() {
        if (sCamera != null) {
            sCamera.stopPreview();
        }
    }

    public static void releaseCamera() {
        if (sCamera != null) {
            sCamera.stopPreview();
            sCamera.release();
            sCamera = null;
        }
    }

    /**
     * Takes a picture with the open camera; the preview stops until startPreview is called again.
     */
    public static void takePicture(Camera.ShutterCallback shutterCallback, Camera.PictureCallback rawCallback,
                                   Camera.PictureCallback jpegCallback) {
        if (sCamera != null) {
            sCamera.takePicture(shutterCallback, rawCallback, jpegCallback);
        }
    }

    /**
     * Facing of the camera that is (or will be) used: Camera.CameraInfo.CAMERA_FACING_FRONT or
     * CAMERA_FACING_BACK.
     */
    public static int getCameraID() {
        return sCameraID;
    }

    /**
     * The clockwise angle (0, 90, 180 or 270) by which the preview must be turned to look upright
     * on this activity's display, for the camera facing getCameraID(). The front camera's preview
     * is mirrored, which the formula takes into account. The value is also kept for the next
     * startPreviewDisplay.
     */
    public static int calculateCameraPreviewOrientation(Activity activity) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        boolean found = false;
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == sCameraID) {
                found = true;
                break;
            }
        }
        if (!found && cameraCount > 0) {
            Camera.getCameraInfo(0, info);
        }
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        sPreviewOrientation = result;
        return result;
    }

    /**
     * The largest 4:3 size whose longest side is at most maxSide; when none is 4:3, the largest
     * size within maxSide.
     */
    private static Camera.Size chooseSize(List<Camera.Size> sizes, int maxSide) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        Camera.Size bestAny = null;
        for (Camera.Size size : sizes) {
            if (Math.max(size.width, size.height) > maxSide) {
                continue;
            }
            long area = (long) size.width * size.height;
            if (bestAny == null || area > (long) bestAny.width * bestAny.height) {
                bestAny = size;
            }
            float ratio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            if (Math.abs(ratio - ASPECT_RATIO) < 0.01f
                    && (best == null || area > (long) best.width * best.height)) {
                best = size;
            }
        }
        return best != null ? best : bestAny;
    }

    /**
     * The supported range (in frames per 1000 s) whose upper end is closest to the wanted rate,
     * preferring the widest such range.
     */
    private static int[] chooseFpsRange(List<int[]> ranges, int expectFps) {
        if (ranges == null || ranges.isEmpty()) {
            return null;
        }
        int[] best = null;
        for (int[] range : ranges) {
            if (best == null) {
                best = range;
                continue;
            }
            int distance = Math.abs(range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] - expectFps);
            int bestDistance = Math.abs(best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] - expectFps);
            if (distance < bestDistance || (distance == bestDistance
                    && range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] < best[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])) {
                best = range;
            }
        }
        return best;
    }
}
