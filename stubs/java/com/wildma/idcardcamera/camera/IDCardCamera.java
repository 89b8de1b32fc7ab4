// Stand-in for IDCardCamera (com.wildma.idcardcamera), which no registry serves. The ID-card camera
// is a device: openCamera(type) starts no camera of its own but asks, for a result with the type as
// request code, for an activity answering ACTION_TAKE_PHOTO. That activity answers RESULT_CODE with
// the photo's path in the "image_path" extra, which getImagePath reads (a test answers it with
// Robolectric's shadowOf(activity).receiveResult).
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class IDCardCamera {

    public static final int TYPE_IDCARD_FRONT = 1;
    public static final int TYPE_IDCARD_BACK = 2;
    public static final int RESULT_CODE = 0x11;

    private static final String ACTION_TAKE_PHOTO = "com.wildma.idcardcamera.action.TAKE_PHOTO";
    private static final String TAKE_TYPE = "take_type";
    private static final String IMAGE_PATH = "image_path";

    private final WeakReference<Activity> mActivity;

    private IDCardCamera(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public static IDCardCamera create(Activity activity) {
        return new IDCardCamera(activity);
    }

    public void openCamera(int type) {
        Activity activity = mActivity.get();
        if (activity != null) {
            Intent intent = new Intent(ACTION_TAKE_PHOTO);
            intent.putExtra(TAKE_TYPE, type);
            activity.startActivityForResult(intent, type);
        }
    }

    public static String getImagePath(Intent data) {
        return data == null ? "" : data.getStringExtra(IMAGE_PATH);
    }
}
