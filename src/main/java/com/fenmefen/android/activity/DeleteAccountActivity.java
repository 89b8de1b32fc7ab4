/*
 * Shows the account-deletion agreement and asks three times before deleting: a 15-second countdown
 * has to finish, the user must type a fixed phrase, and then confirm a last dialog before the
 * logoff endpoint is called. init queues the timer start on the button. The timer ticks every
 * second on the main thread and enables the button when it reaches zero, and finish stops the
 * timer if it is still running. A successful request ends with onUserLogout(true).
 */
package com.fenmefen.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.http.RxSubscriber;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeleteAccountActivity extends JRBaseActivity {

    public static void start(Context ctx){
        Intent it=new Intent(ctx,DeleteAccountActivity.class);
        ctx.startActivity(it);
    }

    TextView tvAgreeDelete;
    @Override
    protected void initViews() {
        super.initViews();
        tvAgreeDelete=findViewById(R.id.tv_agree_delete_account);
        // The listener is set at once, but clicks do nothing until the countdown enables the
        // button.
        tvAgreeDelete.setOnClickListener(v -> showInputDialog());
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("账号注销协议");
        // Starts the timer through the button's message queue instead of inline.
        tvAgreeDelete.post(this::startTimer);
    }

    /**
     * Kept as a field so onSubNext can unsubscribe itself and finish can stop it.
     */
    private RxSubscriber<Long> timerSub;
    private void startTimer() {
        timerSub=new RxSubscriber<Long>() {
            @Override
            public void onSubNext(Long aLong) {
                    // interval emits 0, 1, 2 and so on, so s counts 15 down to 0; tick 3 shows 12.
                    // At 0 the timer unsubscribes and the button turns red and enabled. Before
                    // that it stays gray and disabled, showing the remaining seconds.
                    long s = 15 - aLong;
                    if (s == 0L && !timerSub.isUnsubscribed()) {
                        timerSub.unsubscribe();
                        tvAgreeDelete.setEnabled(true);
                        tvAgreeDelete.setBackgroundResource(R.color.exit_btn_red);
                        tvAgreeDelete.setText("同意协议并注销账号");
                    } else {
                        tvAgreeDelete.setEnabled(false);
                        tvAgreeDelete.setBackgroundResource(R.color.text_gray);
                        tvAgreeDelete.setText(String.format(Locale.getDefault(),
                                "同意协议并注销账号（%d）", s));
                    }
            }

            @Override
            public void onSubError(Throwable e) {

            }
        };
        // The initial delay is 0, so the label shows 15 right away. Ticks are produced on the io
        // scheduler but delivered on the main thread, where the views are changed.
        addSubscription(Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(timerSub));
    }

    private void deleteAccountRequest() {
        showLoadingDialog("正在操作，请稍候...");
        // The loading dialog is hidden on success, and the logout then goes through
        // onUserLogout(true).
        HTTP_HELPER.logoffAccountReq().subscribe(new RxSubscriber<Map<String, Object>>() {
            @Override
            public void onSubNext(Map<String, Object> stringObjectMap) {
                hideLoadingDialog();
                toast("账号注销成功");
                DeleteAccountActivity.this.onUserLogout(true);
            }

            @Override
            public void onSubError(Throwable e) {
                onRequestError(e);
            }
        });
    }

    /**
     * The typed text must equal the phrase exactly, with no trimming. Only then does a second
     * confirmation appear, and only its confirm button sends the request.
     */
    void showInputDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View inputView = inflater.inflate(R.layout.dialog_logout_confirm, null);
        EditText etInput = inputView.findViewById(R.id.et_logout_confirm);
        etInput.setFocusableInTouchMode(true);
        AlertDialog.Builder inputBuilder = new AlertDialog.Builder(this);
        inputBuilder.setView(inputView)
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        inputBuilder.setPositiveButton("确定", (dialog, which) -> {
            String str = etInput.getText().toString();
            if ("我要注销账号".equals(str)) {
                dialog.dismiss();
                dialog("确定您已经仔细阅读并同意账号注销协议了吗？再次提醒您此操作不可撤销，您要继续账号注销操作吗？", "取消", "注销账号", (dialog1, which1) -> {
                    dialog1.dismiss();
                    deleteAccountRequest();
                });
            } else {
                toast("请输入\"我要注销账号\"后点击确定");
            }
        });
        inputBuilder.show();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_delete_account;
    }

    @Override
    public void finish() {
        super.finish();
        // Stops the countdown when the screen closes so no further ticks update its views.
        if(timerSub!=null&&!timerSub.isUnsubscribed()){
            timerSub.unsubscribe();
        }
    }
}
