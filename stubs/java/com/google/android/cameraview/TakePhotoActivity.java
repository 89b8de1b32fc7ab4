// Stand-in for the cameraview sample's TakePhotoActivity (com.google.android.cameraview), which no
// registry serves. The camera is a device: this plain Activity takes no photo and returns no result
// of its own; a caller's result (RESULT_OK with "TAKE_PHOTO_PATH") is answered by a test with
// Robolectric's shadowOf(activity).receiveResult.
package com.google.android.cameraview;

import android.app.Activity;

public class TakePhotoActivity extends Activity {
}
