/*
 * Shows the rule value from data as a number that the user must type back, under an optional
 * countdown, and reports the result through JJBHourMonitorSDK. preStatus starts as TO_BE_VERIFIED.
 * Pressing verify sets NOPASS and a matching entry sets PASS; when the timer finishes, any status
 * except NOPASS becomes EXPIRE. A match and the timer's finish both lead to submitValidate, which
 * builds a PostValidateModel from preStatus, the typed text, data and optional location.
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

import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;
import com.work.facesdk.app.R;
import com.work.facesdk.core.Bean.PostValidateModel;
import com.work.facesdk.core.Bean.ValidateModel;
import com.work.facesdk.core.JJBHourMonitorSDK;
import com.work.facesdk.core.Utils.BtnUtils;
import com.work.facesdk.core.Utils.LocationUtils;
import com.work.facesdk.core.listener.DialogBaseListener;

public class CommCodeDialog extends JJBBaseDialog {

    private AppCompatTextView verifyButton;
    private EditText codeInput;
    private OnListener listener;
    private TextView codeText;
    private TextView toastText;
    private CountDownTimer countDownTimer;
    private String preStatus = "TO_BE_VERIFIED";
    private ValidateModel.DataDTO data;
    private String timeoutSeconds;
    private String sessionCode;
    private String userName;
    private String studyInfoId;
    private Activity activity;
    private Gson gson = new Gson();

    public CommCodeDialog(Activity activity, String sessionCode, ValidateModel.DataDTO data, String timeoutSeconds, String studyInfoId, String userName, OnListener listener) {
        super(activity);
        this.listener = listener;
        this.data = data;
        this.activity = activity;
        this.studyInfoId = studyInfoId;
        this.timeoutSeconds = timeoutSeconds;
        this.userName = userName;
        this.sessionCode = sessionCode;
    }

    public CommCodeDialog(Context context, int themeResId) {

        super(context, themeResId);
    }

    /**
     * Cancelling after super.dismiss keeps the timer's onFinish from reporting EXPIRE for a closed
     * dialog. The timer is null when the timeout was zero or less.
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

        setContentView(R.layout.jjb_sdk_dialog_code_view);
        toastText = findViewById(R.id.tv_tost);
        codeInput = findViewById(R.id.edt_number);
        codeText = findViewById(R.id.tv_number);
        verifyButton = findViewById(R.id.btn_verify);
        // The expected answer is displayed here, so the check below compares the entry with the
        // same value the user sees.
        codeText.setText(data.getRuleValue());
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);//设置点击dialog其他区域是否消失

        // A timeout of zero or less starts no countdown, so no EXPIRE is ever sent. A non-numeric
        // string makes parseInt throw.
        if (Integer.parseInt(timeoutSeconds) > 0) {
            // Appending "000" turns seconds into milliseconds, for example "60" into 60000.
            countDownTimer = new CountDownTimer(Integer.parseInt(timeoutSeconds + "000"), 1000) {
                @Override
                public void onTick(long l) {
                    // Integer division shows whole seconds left: 59800 ms displays 59.
                    toastText.setText(Html.fromHtml("请在<font color='#E34D59'>" + l / 1000 + "</font>秒内完成数字验证<br>验证通过后可继续观看"));
                }

                @Override
                public void onFinish() {
                    // A failed attempt keeps NOPASS at timeout, while an untouched dialog reports
                    // EXPIRE.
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
                // NOPASS is set first, so both early returns below leave it for the timeout
                // report.
                preStatus = "NOPASS";
                String code = codeInput.getText().toString().trim();
                if (code.equals("")) {
                    Toast.makeText(getContext(), "请输入数字验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The comparison is exact after trimming, so "1234" matches only a rule value of
                // "1234". On a mismatch only a toast is shown.
                if (!data.getRuleValue().equals(code)){
                    Toast.makeText(getContext(), "验证码对比失败", Toast.LENGTH_SHORT).show();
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
        // Whatever was typed is sent as content, even for EXPIRE or NOPASS.
        postValidateModel.setPreContent(codeInput.getText().toString().trim());
        postValidateModel.setProgress(data.getProgress());
        if (LocationUtils.getLoation(activity).getLatitude() != null) {
            postValidateModel.setLatitude(LocationUtils.getLoation(activity).getLatitude());
            postValidateModel.setLongitude(LocationUtils.getLoation(activity).getLongitude());
        }
        // Sends the assembled model with this dialog, sessionCode and listener; no listener call
        // happens in this class.
        JJBHourMonitorSDK.getInstance().sendValidateReportForDialog(this, sessionCode, postValidateModel, listener);
    }

    public interface OnListener extends DialogBaseListener {

    }
}
