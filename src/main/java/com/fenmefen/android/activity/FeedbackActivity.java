/*
 * A feedback form with a "提交" action in the navigation bar. Submitting requires both the content
 * and contact fields to be non-empty, then shows a loading dialog for 600 ms, toasts a thank-you
 * and closes. The entered text is not read beyond its length.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;

/**
 * 意见反馈
 */
public class FeedbackActivity extends JRBaseActivity implements View.OnClickListener {

    TextView tvNavbarActionRight;
    EditText etFeedbackContent;
    EditText etFeedbackContact;

    public static void start(Context context) {
        Intent starter = new Intent(context, FeedbackActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        super.initViews();
        tvNavbarActionRight = (TextView) findViewById(R.id.tv_navbar_action_right);
        etFeedbackContent = (EditText) findViewById(R.id.et_feedback_content);
        etFeedbackContact = (EditText) findViewById(R.id.et_feedback_contact);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("意见反馈");

        tvNavbarActionRight.setVisibility(View.VISIBLE);
        tvNavbarActionRight.setText("提交");
        tvNavbarActionRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the length is checked, so whitespace-only input passes. Content is checked before
        // contact, so only one toast shows at a time.
        if(etFeedbackContent.getText().length() == 0){
            toast("请填写您遇到的问题或提出的意见");
            return;
        }else if(etFeedbackContact.getText().length() == 0){
            toast("请填写您的联系方式");
            return;
        }
        showLoadingDialog();
        // A Handler built without a looper uses the current thread's looper, which is the main
        // thread here because onClick runs there.
        new Handler().postDelayed(() -> {
            hideLoadingDialog();
            toast("提交成功，感谢你的反馈");
            finish();
        }, 600);
    }

}
