package com.fenmefen.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

/**
 * Which runtime permissions a feature needs on this Android version, and the explanation shown
 * before asking for them.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Camera plus reading images: READ_MEDIA_IMAGES from Android 13, READ_EXTERNAL_STORAGE before,
     * and WRITE_EXTERNAL_STORAGE as well before Android 10 (no scoped storage yet).
     */
    public static String[] getCameraAndStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Reading images from the gallery: READ_MEDIA_IMAGES from Android 13, READ_EXTERNAL_STORAGE
     * before.
     */
    public static String[] getMediaReadPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /**
     * Saving images to the gallery: none from Android 10 (MediaStore needs no permission for the
     * app's own files), WRITE_EXTERNAL_STORAGE before.
     */
    public static String[] getMediaWritePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[0];
        }
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Recording the screen with the microphone's sound.
     */
    public static String[] getScreenRecordPermissions() {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    /**
     * Explains why a permission is needed before the system asks for it, e.g. ("相机", "扫描二维码")
     * gives "为了扫描二维码，需要获取您的相机权限。". The dialog cannot be dismissed other than by its
     * buttons, so exactly one of the two actions runs.
     *
     * @param onConfirm runs on "去授权", usually to request the permission
     * @param onCancel  runs on "取消"
     */
    public static void showPermissionRationaleDialog(Activity activity, String permissionName, String purpose,
                                                     Runnable onConfirm, Runnable onCancel) {
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("为了" + purpose + "，需要获取您的" + permissionName + "权限。")
                .setCancelable(false)
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    onCancel.run();
                })
                .setPositiveButton("去授权", (dialog, which) -> {
                    dialog.dismiss();
                    onConfirm.run();
                })
                .show();
    }
}
