/*
 * Presents a slider that passes verification when it reaches its maximum, under an optional
 * countdown, and reports the result through JJBHourMonitorSDK. preStatus starts as TO_BE_VERIFIED
 * and changes only to PASS when the slider hits the end or to EXPIRE when the timer finishes; each
 * of these events calls submitValidate. The bar is set back to zero on every release, so a pass
 * needs the end to be reached within one drag.
 */
package com.work.facesdk.core.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.work.facesdk.app.R;
import com.work.facesdk.core.Bean.PostValidateModel;
import com.work.facesdk.core.Bean.ValidateModel;
import com.work.facesdk.core.JJBHourMonitorSDK;
import com.work.facesdk.core.Utils.LocationUtils;
import com.work.facesdk.core.listener.DialogBaseListener;
import com.work.facesdk.core.wight.SliderSeekBar;

public class CommSliderDialog extends JJBBaseDialog {

    private TextView timeText;
    private CountDownTimer countDownTimer;
    private OnListener listener;
    private TextView topText;
    private SliderSeekBar slider;
    private String preStatus = "TO_BE_VERIFIED";
    private ValidateModel.DataDTO data;
    private String timeoutSeconds;
    private String userName;
    private String sessionCode;
    private String studyInfoId;
    private Activity activity;
    private Gson gson = new Gson();

    public CommSliderDialog(Activity activity, String sessionCode, ValidateModel.DataDTO data, String timeoutSeconds, String studyInfoId, String userName, OnListener listener) {
        super(activity);
        this.listener = listener;
        this.data = data;
        this.activity = activity;
        this.studyInfoId = studyInfoId;
        this.timeoutSeconds = timeoutSeconds;
        this.userName = userName;
        this.sessionCode = sessionCode;
    }

    public CommSliderDialog(Context context, int themeResId) {

        super(context, themeResId);
    }

    /**
     * Cancelling the timer after closing keeps onFinish from sending an EXPIRE report later. The
     * timer stays null when no countdown was started.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.jjb_sdk_dialog_comm_view);
        timeText = findViewById(R.id.tv_time);
        slider = findViewById(R.id.sb_progress);
        topText = findViewById(R.id.tv_top);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);//设置点击dialog其他区域是否消失

        // Zero or a negative timeout skips the countdown entirely, and a non-numeric string makes
        // parseInt throw.
        if (Integer.parseInt(timeoutSeconds) > 0) {
            // Seconds become milliseconds by appending "000" to the string, so "30" runs for 30000
            // ms with one tick per second.
            countDownTimer = new CountDownTimer(Integer.parseInt(timeoutSeconds + "000"), 1000) {
                @Override
                public void onTick(long l) {
                    // l / 1000 truncates, so 29700 ms left shows as 29.
                    timeText.setText(Html.fromHtml("请在<font color='#E34D59'>"+l/1000+"</font>秒内完成滑块验证"));
                }

                @Override
                public void onFinish() {
                    // The slider has no failed-attempt state to keep, so any timeout reports
                    // EXPIRE.
                    preStatus = "EXPIRE";
                    submitValidate();
                }
            };
            countDownTimer.start();
        }

        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The check reads getMax rather than the progress argument, and it ignores
                // fromUser, so reaching the end counts however the value got there.
                if (seekBar.getProgress() >= seekBar.getMax()) {
                    // onProgressChanged runs on the UI thread, where runOnUiThread executes the
                    // block at once, so preStatus is already PASS when submitValidate runs below.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            seekBar.setThumb(getContext().getResources().getDrawable(R.mipmap.sdk_icon_rhb1));
                            seekBar.setThumbOffset(seekBar.getMax());
                            seekBar.setProgress(seekBar.getMax());
                            // Disabling the bar after the pass stops further drags, and topText
                            // becomes visible as the pass indicator.
                            seekBar.setEnabled(false);
                            topText.setVisibility(View.VISIBLE);
                            preStatus = "PASS";
                        }
                    });
                    submitValidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //SeekBar 拖动停止时响应状态
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // At the maximum, the pass thumb is applied again and its offset reset.
                        // After that, or in any other case, progress returns to 0 on release.
                        if (seekBar.getProgress() >= seekBar.getMax()) {
                            seekBar.setThumb(getContext().getResources().getDrawable(R.mipmap.sdk_icon_rhb1));
                            //拖动停止后 thumb 还原位置
                            seekBar.setThumbOffset(0);
                        }
                        seekBar.setProgress(0);
                    }
                });
            }
        });
    }

    private void submitValidate() {
        PostValidateModel postValidateModel = new PostValidateModel();
        postValidateModel.setId(data.getId());
        postValidateModel.setStudyInfoId(studyInfoId);
        postValidateModel.setPreStatusEnum(preStatus);
        // A pass sends the rule value as content; every other status sends the literal text
        // NOPASS.
        postValidateModel.setPreContent("PASS".equals(preStatus) ? data.getRuleValue() : "NOPASS");
        postValidateModel.setProgress(data.getProgress());
        // Coordinates are added only when LocationUtils reports a latitude; getLoation is called
        // again for each field.
        if (LocationUtils.getLoation(activity).getLatitude() != null) {
            postValidateModel.setLatitude(LocationUtils.getLoation(activity).getLatitude());
            postValidateModel.setLongitude(LocationUtils.getLoation(activity).getLongitude());
        }
        // The model, this dialog, sessionCode and listener go to the SDK singleton; this class
        // never calls the listener directly.
        JJBHourMonitorSDK.getInstance().sendValidateReportForDialog(this, sessionCode, postValidateModel, listener);
    }

    /**
     * Declares nothing itself; callers implement the methods inherited from DialogBaseListener.
     */
    public interface OnListener extends DialogBaseListener {
    }
}
