/*
 * Runs one face check in a full-screen dialog. The SurfaceView's callbacks open and release the
 * camera. The button calls takePicture, which passes the JPEG to uploadPicture, and the decoded
 * reply sets preStatus and either reports through submitValidate or lets the user try again. When
 * a rule comes with a positive timeout, a countdown also ends the attempt through submitValidate.
 * busy prevents overlapping captures, expired drops upload results that arrive after the timeout
 * report, and dismiss stops the timer and frees the camera.
 */
package com.work.facesdk.core.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.work.facesdk.core.Bean.CommonBean;
import com.work.facesdk.core.Bean.PostValidateModel;
import com.work.facesdk.core.Bean.ValidateModel;
import com.work.facesdk.core.JJBHourMonitorSDK;
import com.work.facesdk.core.Utils.AESUtil;
import com.work.facesdk.core.Utils.LocationUtils;
import com.work.facesdk.core.http.HttpUtils;
import com.work.facesdk.core.http.OnResponseListener;
import com.work.facesdk.core.listener.DialogBaseListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 人脸验证：前置摄像头拍照，上传到服务端与学员的人脸记录比对，结果通过 websocket REPORT 上报。
 * <p>
 * 上传：multipart（字段 file）POST 到 BaseUrl.getHourImgUrl() + /sdk/newversions/faces/compare
 * ?id=规则id&studyInfoId=学时记录id&faceEnum=TRUE|FALSE（TRUE 表示服务端尚无人脸记录）。
 * 应答与其他接口相同：CommonBean{success, data: AES(JSON)}，解密后的 JSON 中 data 为 true 表示比对通过。
 * 比对未通过可重新拍照；有效期结束时上报 EXPIRE（已有未通过的记为 NOPASS）。
 */
public class FaceDialog extends JJBBaseDialog {

    private static final String COMPARE_PATH = "/sdk/newversions/faces/compare";

    /**
     * Used beyond the dialog context for the cache directory, display rotation, posting to the UI
     * thread and location lookup.
     */
    private Activity activity;
    private OnListener listener;
    //验证阶段 one/two
    private String stage;
    /**
     * Passed unchanged as the faceEnum query parameter of the upload.
     */
    private String faceEnum;
    /**
     * Null marks initial verification: then no countdown runs and the report takes its progress
     * from the SDK instead of from the rule.
     */
    private ValidateModel.DataDTO data;
    private String ruleId;
    /**
     * Parsed with Integer.parseInt only when data is non-null, because the && check stops first; a
     * non-numeric value then throws in onCreate.
     */
    private String timeoutSeconds;
    private String studyInfoId;
    /**
     * Ends as PASS or NOPASS after a comparison, or as EXPIRE when time runs out with no failed
     * attempt, and is sent in the report.
     */
    private String preStatus = "TO_BE_VERIFIED";
    private final Gson gson = new Gson();

    /**
     * Null whenever no camera is open, and every use checks it first.
     */
    private Camera camera;
    private TextView tipText;
    private TextView verifyButton;
    /**
     * Stays null when no countdown is needed, which is why submitValidate and dismiss test it.
     */
    private CountDownTimer countDownTimer;
    //拍照、上传进行中
    private boolean busy = false;
    //有效期已结束并已上报
    private boolean expired = false;

    /**
     * @param stage          验证阶段 one/two
     * @param faceEnum       "TRUE"：服务端尚无人脸记录；"FALSE"：已有记录
     * @param data           验证规则，初次验证时为 null
     * @param ruleId         规则id（初次验证时为学时记录id）
     * @param timeoutSeconds 有效时长（秒），"0" 表示不限时
     * @param courseTypeEnum 课程类型，结果的分发由 SDK 按配置处理
     * @param studyInfoId    学时记录id
     */
    public FaceDialog(Activity activity, String stage, String faceEnum, ValidateModel.DataDTO data, String ruleId,
                      String timeoutSeconds, String courseTypeEnum, String studyInfoId, OnListener listener) {
        // Only stores the arguments; the views, timer and camera are set up later in onCreate and
        // the surface callbacks.
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.stage = stage;
        this.faceEnum = faceEnum;
        this.data = data;
        this.ruleId = ruleId;
        this.timeoutSeconds = timeoutSeconds;
        this.studyInfoId = studyInfoId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is built first because the timer and click listener below use tipText and
        // verifyButton, which createContentView assigns.
        setContentView(createContentView());
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setCancelable(false);//设置点击dialog其他区域是否消失
        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        // Setting the width and height to the display size in pixels makes the dialog cover the
        // whole usable screen.
        lp.width = point.x;
        lp.height = point.y;
        getWindow().setAttributes(lp);

        //到期自动上报
        if (data != null && Integer.parseInt(timeoutSeconds) > 0) {
            // The millisecond total is built by appending "000" to the text, so "30" becomes 30000
            // ms. Above 2147483 seconds the text exceeds int range and parseInt throws.
            countDownTimer = new CountDownTimer(Integer.parseInt(timeoutSeconds + "000"), 1000) {
                @Override
                public void onTick(long l) {
                    // Integer division floors, so 29600 ms left shows as 29.
                    tipText.setText(Html.fromHtml("请在<font color='#E34D59'>" + l / 1000 + "</font>秒内完成人脸验证"));
                }

                @Override
                public void onFinish() {
                    // Set before reporting so that upload results arriving afterwards are dropped
                    // instead of sending a second report.
                    expired = true;
                    // A failed comparison stays NOPASS, so only attempts with no failure are
                    // reported as expired.
                    if (!"NOPASS".equals(preStatus)) {
                        preStatus = "EXPIRE";
                    }
                    submitValidate();
                }
            };
            countDownTimer.start();
        }

        // Taps are throttled only by the busy flag in takePicture.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePicture();
            }
        });
    }

    private View createContentView() {
        int padding = dp(16);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView titleText = new TextView(getContext());
        titleText.setText("人脸验证");
        titleText.setTextColor(Color.parseColor("#333333"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setGravity(Gravity.CENTER);
        root.addView(titleText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        tipText = new TextView(getContext());
        tipText.setText("请正对摄像头，保持光线充足");
        tipText.setTextColor(Color.parseColor("#666666"));
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipText.setGravity(Gravity.CENTER);
        tipText.setPadding(0, dp(8), 0, dp(12));
        root.addView(tipText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        FrameLayout previewLayout = new FrameLayout(getContext());
        SurfaceView surfaceView = new SurfaceView(getContext());
        // The camera lives with the surface: it is opened when the surface is created and released
        // when it is destroyed, for example when the window is hidden.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                openCamera(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                releaseCamera();
            }
        });
        previewLayout.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Zero height with weight 1 lets the preview take all the vertical space left between the
        // tip text and the button.
        root.addView(previewLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        verifyButton = new TextView(getContext());
        verifyButton.setText("开始验证");
        verifyButton.setTextColor(Color.WHITE);
        verifyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        verifyButton.setGravity(Gravity.CENTER);
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(Color.parseColor("#4674F6"));
        // A 22 dp radius on a 44 dp tall button rounds the ends fully into a pill shape.
        buttonBackground.setCornerRadius(dp(22));
        verifyButton.setBackground(buttonBackground);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(44));
        buttonParams.topMargin = dp(16);
        root.addView(verifyButton, buttonParams);
        return root;
    }

    /**
     * 打开前置摄像头（没有时用第一个摄像头）并开始预览
     */
    private void openCamera(SurfaceHolder holder) {
        // The first front-facing camera wins, and if none exists cameraId stays 0. With no cameras
        // at all, the calls below throw and end in the catch.
        try {
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }
            // Info is read again for the chosen id because, when the loop finds no front camera,
            // info still describes the last camera checked rather than camera 0.
            Camera.getCameraInfo(cameraId, info);
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(displayOrientation(info));
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Frees a camera that opened before a later step, such as setPreviewDisplay, failed.
            releaseCamera();
            Toast.makeText(getContext(), "摄像头打开失败，请检查相机权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts the display rotation to the preview angle, mirrored for the front camera. A front
     * camera with orientation 270 at rotation 0 gives (270+0)%360=270, then 360-270=90. A back
     * camera with orientation 90 at rotation 90 gives (90-90+360)%360=0.
     */
    private int displayOrientation(Camera.CameraInfo info) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        if (rotation == Surface.ROTATION_90) {
            degrees = 90;
        } else if (rotation == Surface.ROTATION_180) {
            degrees = 180;
        } else if (rotation == Surface.ROTATION_270) {
            degrees = 270;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                // stopPreview errors are caught so release still runs, and camera is nulled
                // afterwards so later calls do nothing.
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera.release();
            camera = null;
        }
    }

    private void takePicture() {
        // busy stays true from capture until retry clears it. After a PASS it is never cleared, so
        // further taps are ignored.
        if (busy) {
            return;
        }
        if (camera == null) {
            Toast.makeText(getContext(), "摄像头打开失败，请检查相机权限", Toast.LENGTH_SHORT).show();
            return;
        }
        busy = true;
        try {
            // Only the JPEG callback is supplied. The preview stops after a capture, which is why
            // retry restarts it.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] bytes, Camera cam) {
                    // Camera callbacks arrive on the thread that opened the camera, here the main
                    // thread of the surface callback, so the file write below runs there too.
                    uploadPicture(bytes);
                }
            });
        } catch (RuntimeException e) {
            e.printStackTrace();
            busy = false;
            Toast.makeText(getContext(), "拍照失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadPicture(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            retry("拍照失败，请重试");
            return;
        }
        // One fixed cache file, overwritten on each attempt.
        File file = new File(activity.getCacheDir(), "faceImg.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            retry("拍照失败，请重试");
            return;
        }
        // Values are appended as they are: ruleId r1, studyInfoId s1 and faceEnum TRUE give
        // /sdk/newversions/faces/compare?id=r1&studyInfoId=s1&faceEnum=TRUE.
        String path = COMPARE_PATH + "?id=" + ruleId + "&studyInfoId=" + studyInfoId + "&faceEnum=" + faceEnum;
        HttpUtils.PostFile("FACE", activity, path, file, "FACE", new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                // Results are moved to the UI thread because they change views, the shared flags
                // and the camera.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After expiry the outcome has already been reported, so a late result is
                        // ignored.
                        if (expired) {
                            return;
                        }
                        if (isMatched(response)) {
                            preStatus = "PASS";
                            submitValidate();
                        } else {
                            // Recorded before retrying so that a later timeout reports NOPASS
                            // rather than EXPIRE.
                            preStatus = "NOPASS";
                            retry("人脸比对未通过，请正对摄像头重新验证");
                        }
                    }
                });
            }

            @Override
            public void onError(String error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request leaves preStatus unchanged and only lets the user try
                        // again.
                        retry("人脸验证请求失败，请重试");
                    }
                });
            }
        });
    }

    /**
     * 应答为 CommonBean，解密后的 JSON 中 data 为 true 表示比对通过
     */
    private boolean isMatched(String response) {
        // An unparsable body, success false, a null decryption or a missing data key all yield
        // false. Each counts as a failed comparison rather than a request error.
        try {
            CommonBean commonBean = gson.fromJson(response, CommonBean.class);
            if (commonBean == null || !commonBean.isSuccess()) {
                return false;
            }
            String json = AESUtil.decrypt(commonBean.getData());
            // optBoolean returns false when data is absent and also accepts the strings "true" and
            // "false".
            return json != null && new JSONObject(json).optBoolean("data");
        } catch (Exception e) {
            return false;
        }
    }

    private void retry(String message) {
        // busy is cleared even if the dialog is no longer showing, but the toast and preview
        // restart happen only while it is.
        busy = false;
        if (!isShowing()) {
            return;
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        if (camera != null) {
            try {
                camera.startPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void submitValidate() {
        // Cancelling first stops the countdown from sending a second report after a PASS.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        PostValidateModel model = new PostValidateModel();
        model.setId(ruleId);
        model.setStudyInfoId(studyInfoId);
        model.setPreStatusEnum(preStatus);
        // With a rule, its own trigger progress is reported; without one, the SDK's current
        // progress is used, clamped so that -1 becomes "0".
        model.setProgress(data != null ? data.getProgress()
                : String.valueOf(Math.max(0, JJBHourMonitorSDK.getProgress(JJBHourMonitorSDK.getInstance()))));
        // Each getLoation call takes a fresh snapshot, and coordinates are set only when the first
        // one has a latitude.
        if (LocationUtils.getLoation(activity).getLatitude() != null) {
            model.setLatitude(LocationUtils.getLoation(activity).getLatitude());
            model.setLongitude(LocationUtils.getLoation(activity).getLongitude());
        }
        // The dialog itself, its stage and the listener go to the SDK, which handles sending the
        // report.
        JJBHourMonitorSDK.getInstance().sendValidateReportForDialog(this, stage, model, listener);
    }

    @Override
    public void dismiss() {
        // Stops the timer so onFinish cannot report after the dialog closes; releaseCamera does
        // nothing if the surface already released the camera.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        releaseCamera();
        super.dismiss();
    }

    private int dp(int value) {
        // The result is truncated: at density 2.75, dp(16) is 44 and dp(22) is 60.5, which becomes
        // 60.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Adds no methods; it only gives DialogBaseListener a type specific to this dialog.
     */
    public interface OnListener extends DialogBaseListener {
    }
}
