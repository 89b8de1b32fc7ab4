/*
 * Shows a camera preview sized to the screen width at a 3:4 ratio once camera and storage
 * permission are held, and tracks how the device is held from the accelerometer. When the capture
 * button is tapped, the JPEG data is decoded, rotated by the preview angle plus the held rotation
 * (and mirrored for a non-back camera), saved as DCIM/Jewel/face.jpg on external storage, and
 * reported through EventBus under a success or fail tag before the screen finishes. The camera
 * itself is driven through static CameraUtils calls: preview starts in onResume, stops in onPause
 * and is released in onDestroy. The mCameraRequested flag, set only after permission is confirmed,
 * keeps onResume from starting the preview too early.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.utils.CameraUtils;
import com.fenmefen.android.utils.LogUtils;
import com.fenmefen.android.utils.PermissionUtils;
import com.fenmefen.android.widget.CameraSurfaceView;
import com.fenmefen.core.utils.DisplayUtils;
import com.fenmefen.core.utils.FileUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

import org.simple.eventbus.EventBus;

public class CameraActivity extends JRBaseActivity implements SensorEventListener {

    private final String TAG = "CameraActivity";
    /**
     * Resized in initView to screen width by 4/3 of that width, and hosts the CameraSurfaceView
     * added there.
     */
    FrameLayout mAspectLayout;
    private CameraSurfaceView mCameraSurfaceView;
    /**
     * Default accelerometer, listened to between onResume and onStop so mSensorRotation follows
     * the device.
     */
    private Sensor mSensor;
    private SensorManager mSensorManager;
    /**
     * 是否已获得相机权限
     */
    private boolean mCameraRequested;
    /**
     * 预览角度
     */
    private int mOrientation;
    /**
     * 重力方向
     */
    private int mSensorRotation;

    /**
     * 启动相机页面
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CameraActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.idcard_activity_camera;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mAspectLayout = findViewById(R.id.fl_camera);
        findViewById(R.id.take_picture).setOnClickListener(onClickListener);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // If permission is already held, the view is built at once; otherwise a rationale dialog
        // runs first, and a denied request or a cancelled dialog finishes the activity.
        if (PermissionUtils.hasCameraPermission(this)) {
            mCameraRequested = true;
            initView();
        } else {
            PermissionUtils.showPermissionRationaleDialog(this,
                    "相机",
                    "拍照功能正常使用",
                    () -> new RxPermissions(CameraActivity.this).request(PermissionUtils.getCameraAndStoragePermissions())
                            .subscribe(granted -> {
                                if (granted) {
                                    mCameraRequested = true;
                                    initView();
                                } else {
                                    toast("未能获取运行权限");
                                    CameraActivity.this.finish();
                                }
                            }),
                    () -> CameraActivity.this.finish());
        }

        // Set in both permission branches because onResume and onStop use mSensorManager whether
        // or not permission has arrived yet.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * 初始化相机视图
     */
    private void initView() {
        // 设置预览大小为屏幕宽度，预览比例为3:4
        int screenWidth = DisplayUtils.getScreenWidth();
        // Height is width * 4 / 3 in integer math, e.g. a 1080 px wide screen gives a 1080 x 1440
        // frame.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 4 / 3);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mAspectLayout.setLayoutParams(params);

        // 添加SurfaceView
        mCameraSurfaceView = new CameraSurfaceView(this);
        mAspectLayout.addView(mCameraSurfaceView);

        // 计算预览角度
        mOrientation = CameraUtils.calculateCameraPreviewOrientation(this);
        // mOrientation is later added to mSensorRotation to get the rotation applied to the saved
        // picture.
        LogUtils.d("预览角度：" + mOrientation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        // While permission is still pending the flag is false, so the preview is not started
        // against a camera the app may not open.
        if (mCameraRequested) {
            // 打开预览
            CameraUtils.startPreview();
        }
    }

    @Override
    protected void onPause() {
        // 暂停预览
        CameraUtils.stopPreview();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onResume, so the listener stops once the activity is no
        // longer visible.
        mSensorManager.unregisterListener(this, mSensor);
    }

    @Override
    protected void onDestroy() {
        // 释放相机
        CameraUtils.releaseCamera();
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Posts false under the fail tag when the user backs out, whereas a failed capture posts
        // true, so a subscriber can tell cancellation from error.
        EventBus.getDefault().post(false, "TAKE_CAMERA_FAIL_ACTION");
        super.onBackPressed();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Picks one of four rotations from gravity on the x and y axes (m/s²), needing one axis above
     * 6 and the other below 4; e.g. x=9.5, y=0.5 gives 270, x=1, y=-9.8 gives 180, and x=5, y=5
     * gives -1, meaning no clear direction.
     */
    public int calculateSensorRotation(float x, float y) {
        if (Math.abs(x) > 6f && Math.abs(y) < 4f) {
            return x > 6f ? 270 : 90;
        }
        if (Math.abs(y) > 6f && Math.abs(x) < 4f) {
            return y > 6f ? 0 : 180;
        }
        return -1;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
        }
        // This runs for every event; a tilted or flat moment keeps the last clear rotation.
        int sensorRotation = calculateSensorRotation(event.values[0], event.values[1]);
        if (sensorRotation != -1) {
            mSensorRotation = sensorRotation;
        }
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 拍照
            CameraUtils.takePicture((Camera.ShutterCallback) () -> Log.d(TAG, "Camera.ShutterCallback"),
                    (byte[] data, Camera camera) -> {
                        if (data != null) {
                            Log.d(TAG, "Camera.PictureCallback - " + new String(data));
                        } else {
                            Log.d(TAG, "Camera.PictureCallback - data为空");
                        }
                    },
                    (byte[] data, Camera camera) -> {
                        // The preview is restarted first because the camera halts it after a
                        // capture.
                        CameraUtils.startPreview();
                        if (data != null && data.length > 0) {
                            Log.d(TAG, "Camera.PictureCallback - " + new String(data));
                            // 解码图片
                            Bitmap raw = BitmapFactory.decodeByteArray(data, 0, data.length);
                            Matrix matrix = new Matrix();
                            // Device-held rotation added to the preview angle and wrapped, e.g. 90
                            // + 270 gives 0 and 90 + 90 gives 180.
                            int rotation = (mOrientation + mSensorRotation) % 360;
                            // 前置摄像头需要镜像处理
                            if (CameraUtils.getCameraID() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                                // For a non-back camera the rotation is turned the other way and
                                // the image flipped horizontally, e.g. 90 becomes 270 followed by
                                // a mirror.
                                matrix.setRotate(rotation);
                            } else {
                                matrix.setRotate((360 - rotation) % 360);
                                matrix.postScale(-1, 1);
                            }

                            // decodeByteArray returns null when the bytes are not a decodable
                            // image, which is reported as a failed capture.
                            if (raw != null) {
                                // 对图片进行旋转处理
                                Bitmap rotated = Bitmap.createBitmap(raw, 0, 0, raw.getWidth(), raw.getHeight(),
                                        matrix, true);
                                // The directory is created if missing, and the fixed file name
                                // means each capture overwrites the previous face.jpg.
                                String outPath = Environment.getExternalStorageDirectory() + "/DCIM/Jewel/";
                                File file = new File(outPath);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                File resultFile = FileUtil.saveBitmapToFile(rotated, outPath + "face.jpg");
                                if (resultFile != null) {
                                    LogUtils.d("拍照成功：" + resultFile.getAbsolutePath());
                                    //发送通知
                                    EventBus.getDefault().post(resultFile, "TAKE_CAMERA_SCUS_ACTION");
                                } else {
                                    toast("拍照失败");
                                    EventBus.getDefault().post(true, "TAKE_CAMERA_FAIL_ACTION");
                                }
                            } else {
                                toast("拍照失败");
                                EventBus.getDefault().post(true, "TAKE_CAMERA_FAIL_ACTION");
                            }

                            // The activity closes after either outcome, whereas empty data only
                            // logs and leaves the camera screen open.
                            CameraActivity.this.finish();
                        } else {
                            LogUtils.d("Camera.PictureCallback - data为空");
                        }
                    });
        }
    };
}
