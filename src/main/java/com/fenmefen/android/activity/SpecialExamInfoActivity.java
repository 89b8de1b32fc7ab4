/*
 * Shows the user's best exam result for the current project and offers to start the exam. The
 * launch extras (an auto-commit flag and an outlines JSON string) are read in init and passed
 * unchanged to SpecialExamActivity when the start button is pressed. On load, one request fetches
 * the score info, from the practical or the special endpoint depending on app.isPracticalExam. The
 * response sets the score text, the pass or fail text and face, and whether the start button
 * shows. A failed request closes the screen.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.ExamScoreInfoBean;
import com.fenmefen.android.http.RxSubscriber;

import java.util.Locale;

import rx.Observable;

public class SpecialExamInfoActivity extends JRBaseActivity {
    private boolean specialExamAutoCommit;
    private String outlines;
    ImageView ivExamState;
    TextView tvExamResult;
    TextView tvExamScore;
    Button btnStartExam;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_special_exam_info;
    }

    /**
     * outlinesJson is only carried through to SpecialExamActivity; this screen never parses it.
     */
    public static void start(Context context, boolean autoCommit, String outlinesJson) {
        Intent intent = new Intent(context, SpecialExamInfoActivity.class);
        intent.putExtra("PARAM_AUTO_COMMIT", autoCommit);
        intent.putExtra("KNOWLEDGE_OUTLINES", outlinesJson);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        ivExamState = findViewById(R.id.iv_exam_state);
        tvExamResult = findViewById(R.id.tv_exam_result);
        tvExamScore = findViewById(R.id.tv_exam_score);
        btnStartExam = findViewById(R.id.btn_start_exam);
        // Finishing after the launch takes this info screen off the back stack, so going back from
        // the exam skips it.
        btnStartExam.setOnClickListener(v -> {
            SpecialExamActivity.start(this, specialExamAutoCommit, outlines);
            finish();
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("考试信息");
        // If the extra is missing, the flag is false.
        specialExamAutoCommit = getIntent().getBooleanExtra("PARAM_AUTO_COMMIT", false);
        outlines = getIntent().getStringExtra("KNOWLEDGE_OUTLINES");
        getExamInfoRequest();
    }

    private void getExamInfoRequest() {
        Observable<ExamScoreInfoBean> observable;
        // Both endpoints take the current project's apid and return the same bean type, so the
        // handler below serves both.
        if (app.isPracticalExam) {
            observable = HTTP_HELPER.getPracticalExamScoreInfoReq(app.getProject().getApid());
        } else {
            observable = HTTP_HELPER.getSpecialExamScoreInfoReq(app.getProject().getApid());
        }
        addSubscription(observable.doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<ExamScoreInfoBean>() {
                    @Override
                    public void onSubNext(ExamScoreInfoBean scoreInfoBean) {
                        // An empty or null score means no attempt yet: the score view is hidden
                        // and the fail face is shown whatever the result field says.
                        if (TextUtils.isEmpty(scoreInfoBean.getScore())) {
                            tvExamScore.setVisibility(View.GONE);
                            tvExamResult.setText("您还没有考试成绩");
                            ivExamState.setImageResource(R.drawable.ic_face_fail);
                        } else {
                            tvExamScore.setVisibility(View.VISIBLE);
                            tvExamScore.setText(String.format(Locale.getDefault(), "%s分", scoreInfoBean.getScore()));
                            // "1".equals is null-safe, so any other result, null included, shows
                            // 不合格 with the fail face.
                            if ("1".equals(scoreInfoBean.getResult())) {
                                tvExamResult.setText("您的最好考试成绩   合格");
                                ivExamState.setImageResource(R.drawable.ic_face_success);
                            } else {
                                tvExamResult.setText("您的最好考试成绩   不合格");
                                ivExamState.setImageResource(R.drawable.ic_face_fail);
                            }
                        }
                        // Set in both branches: the start button shows only when isExam is "1",
                        // even if there is no score yet.
                        btnStartExam.setVisibility("1".equals(scoreInfoBean.getIsExam()) ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onSubError(Throwable throwable) {
                        onRequestError(throwable);
                        // On error the message is shown and the screen closes, since it has
                        // nothing to display.
                        finish();
                    }
                }));
    }

}
