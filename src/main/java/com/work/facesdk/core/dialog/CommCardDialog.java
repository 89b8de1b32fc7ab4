/*
 * Asks the user to type a value that must equal the rule value in data, under an optional
 * countdown, and reports the outcome through JJBHourMonitorSDK. preStatus is the shared state. It
 * starts as TO_BE_VERIFIED; a verify click sets NOPASS and a match sets PASS. At timeout, any
 * status except NOPASS becomes EXPIRE. A match and the timer's finish both call submitValidate,
 * which packs preStatus, the typed text, data and optional location into a PostValidateModel.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.work.facesdk.app.R;
import com.work.facesdk.core.Bean.PostValidateModel;
import com.work.facesdk.core.Bean.ValidateModel;
import com.work.facesdk.core.JJBHourMonitorSDK;
import com.work.facesdk.core.Utils.BtnUtils;
import com.work.facesdk.core.Utils.LocationUtils;
import com.work.facesdk.core.listener.DialogBaseListener;

public class CommCardDialog extends JJBBaseDialog {

    private TextView timeText;
    private CountDownTimer countDownTimer;
    private OnListener listener;
    private EditText idCardInput;
    private TextView verifyButton;
    private String preStatus = "TO_BE_VERIFIED";
    private ValidateModel.DataDTO data;
    private String timeoutSeconds;
    private String userName;
    private String sessionCode;
    private String studyInfoId;
    private Activity activity;
    private Gson gson = new Gson();

    public CommCardDialog(Activity activity, String sessionCode, ValidateModel.DataDTO data, String timeoutSeconds, String studyInfoId, String userName, OnListener listener) {
        super(activity);
        this.listener = listener;
        this.data = data;
        this.activity = activity;
        this.studyInfoId = studyInfoId;
        this.timeoutSeconds = timeoutSeconds;
        this.userName = userName;
        this.sessionCode = sessionCode;
    }

    public CommCardDialog(Context context, int themeResId) {

        super(context, themeResId);
    }

    /**
     * Cancelling the timer stops onFinish from sending an EXPIRE report after the dialog closes.
     * The null check covers a timeout of zero or less, where no timer was created.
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

        setContentView(R.layout.jjb_sdk_dialog_card_view);
        timeText = findViewById(R.id.tv_time);
        idCardInput = findViewById(R.id.edt_idca);
        verifyButton = findViewById(R.id.btn_verify);
        verifyButton.setBackground(getContext().getResources().getDrawable(R.drawable.sdk_btn_bg));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);//设置点击dialog其他区域是否消失

        // The timeout is a whole-second string. Zero or a negative value means no timer and
        // therefore no expiry report, and a non-numeric value makes parseInt throw.
        if (Integer.parseInt(timeoutSeconds) > 0) {
            // Milliseconds are built by appending three zeros to the text, so "45" becomes 45000,
            // with a tick once a second.
            countDownTimer = new CountDownTimer(Integer.parseInt(timeoutSeconds + "000"), 1000) {
                @Override
                public void onTick(long l) {
                    // l / 1000 truncates, so 44600 ms left shows as 44.
                    timeText.setText(Html.fromHtml("为保证学习过程中是您本人在学习<br>请在<font color='#E34D59'>" + l / 1000 + "</font>秒内<br>输入您的<font color='#4674F6'>身份证后四位</font>进行校验"));
                }

                @Override
                public void onFinish() {
                    // A user who pressed verify without a match keeps NOPASS, so the report shows
                    // a failed attempt rather than a plain timeout.
                    if (!"NOPASS".equals(preStatus)) {
                        preStatus = "EXPIRE";
                    }
                    submitValidate();
                }
            };
            countDownTimer.start();
        }

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BtnUtils.isFastDoubleClick(R.id.btn_verify)) {
                    return;
                }
                // This is set before the checks, so an empty or wrong entry still leaves NOPASS
                // for a later timeout report.
                preStatus = "NOPASS";
                String code = idCardInput.getText().toString().trim();
                if (code.equals("")) {
                    Toast.makeText(getContext(), "请输入身份证号码后4位", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The trimmed entry must equal the rule value exactly. A mismatch only shows a
                // toast and sends nothing.
                if (!code.equals(data.getRuleValue())){
                    Toast.makeText(getContext(), "身份证号码错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                preStatus = "PASS";
                submitValidate();
            }
        });
    }

    private void submitValidate() {
        PostValidateModel postValidateModel = new PostValidateModel();
        postValidateModel.setId(data.getId());
        postValidateModel.setStudyInfoId(studyInfoId);
        postValidateModel.setPreStatusEnum(preStatus);
        // The trimmed input is sent as content whatever the status, so on expiry it holds whatever
        // was typed, possibly nothing.
        postValidateModel.setPreContent(idCardInput.getText().toString().trim());
        postValidateModel.setProgress(data.getProgress());
        // Latitude and longitude are set only when a latitude is present; LocationUtils.getLoation
        // is called again for each field.
        if (LocationUtils.getLoation(activity).getLatitude() != null) {
            postValidateModel.setLatitude(LocationUtils.getLoation(activity).getLatitude());
            postValidateModel.setLongitude(LocationUtils.getLoation(activity).getLongitude());
        }
        // This dialog is passed with sessionCode and the listener; this class calls no listener
        // method itself.
        JJBHourMonitorSDK.getInstance().sendValidateReportForDialog(this, sessionCode, postValidateModel, listener);
    }

    public interface OnListener extends DialogBaseListener {

    }
}
