/*
 * Shows the result of an exam paper passed in the launching Intent, fetching the score by polling
 * when the paper has no result yet. When the result code is 0, getExamScoreResult queries the
 * server behind a loading dialog and retries every 3 seconds until a non-zero code arrives, then
 * bindResultView fills the views. isPolling blocks overlapping requests, and needContinuePolling
 * decides whether a reply or error schedules another try. pollingRunnable holds the latest
 * scheduled retry so onPause and onDestroy can cancel it, and onResume restarts polling after 500
 * ms. Shared preference flags, with separate keys when app.isPracticalExam is set, decide whether
 * the score and the pass/fail sentence are shown.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.ExamPaperResult;
import com.fenmefen.android.http.RxSubscriber;

import java.util.Locale;

/**
 * 考试结果界面
 */

public class ExamResultActivity extends JRBaseActivity {

    /**
     * Read from the EXAM_RESULT extra; polling writes the fetched result and score into this same
     * object before rendering.
     */
    private ExamPaperResult examResult;

    ImageView mIvExamState;
    TextView mTvExamResult;
    TextView mTvExamScore;

    /**
     * True only while a query is in flight, so a retry that fires during a request returns at once
     * instead of starting a second one.
     */
    private boolean isPolling = false;
    /**
     * Set when polling starts and cleared once a non-zero result arrives or the activity is
     * destroyed; it decides whether a result-0 reply or an error schedules another attempt.
     */
    private boolean needContinuePolling = false;
    private Handler pollingHandler;
    private Runnable pollingRunnable;

    public static void start(Context context, ExamPaperResult result) {
        // The empty name makes bindResultView address the user as "您".
        start(context, result, "");
    }

    public static void start(Context context, ExamPaperResult result, String name) {
        Intent starter = new Intent(context, ExamResultActivity.class);
        starter.putExtra("EXAM_RESULT", result);
        starter.putExtra("EXAM_STUDENT_NAME", name);
        context.startActivity(starter);
    }

    public ExamResultActivity() {
        // Bound to the main looper so posted retries run on the UI thread, where the views and
        // flags are touched.
        pollingHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_exam_result;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mIvExamState = (ImageView) findViewById(R.id.iv_exam_state);
        mTvExamResult = (TextView) findViewById(R.id.tv_exam_result);
        mTvExamScore = (TextView) findViewById(R.id.tv_exam_score);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("考试结果");

        examResult = getIntent().getParcelableExtra("EXAM_RESULT");
        if (examResult == null) {
            toast("缺少参数");
            finish();
            return;
        }

        if(examResult.getResult() == 0){ //没有成绩需轮询接口获取
            getExamScoreResult();
        }else{
            bindResultView();
        }
    }

    private void bindResultView(){
        String name = getIntent().getStringExtra("EXAM_STUDENT_NAME");

        String showScore = app.isPracticalExam ? "SCORE_BEFORE_HAND_SCT" : "SCORE_BEFORE_HAND";
        boolean isShowScore = sp.getBoolean(showScore, true);

        // Score text and face image share the preference; both keys default to true when never
        // written.
        mIvExamState.setVisibility(isShowScore ? View.VISIBLE : View.GONE);
        mTvExamScore.setVisibility(isShowScore ? View.VISIBLE : View.GONE);

        //显示分数
        mTvExamScore.setText(String.format(Locale.getDefault(), "%.1f分", examResult.getScore()));

        String showResult = app.isPracticalExam ? "QUALIFIED_IS_SHOW_SCT" : "QUALIFIED_IS_SHOW";
        boolean isShowResult = sp.getBoolean(showResult, true);

        //显示情绪图及考试结果
        String result;
        if (examResult.getResult() == 1) {
            mIvExamState.setImageResource(R.drawable.ic_face_success);
            result = "及格";
        }else if(examResult.getResult() == 3){
            // Code 3 hides the score and the image whatever the preferences say.
            mTvExamScore.setVisibility(View.GONE);
            mIvExamState.setVisibility(View.GONE);
            result = "待批卷";
        } else {
            mIvExamState.setImageResource(R.drawable.ic_face_fail);
            result = "不及格";
        }

        if (isShowResult) {
            // Example: empty name, type 1, result 1 gives "您 本次正式考试成绩 及格"; any type other than 1
            // reads 理论.
            mTvExamResult.setText(String.format(Locale.getDefault(), "%s 本次%s考试成绩 %s",
                    TextUtils.isEmpty(name) ? "您" : name,
                    examResult.getType() == 1 ? "正式" : "理论",
                    result));
        } else {
            mTvExamResult.setText("考试结束");
        }
    }

    private void getExamScoreResult() {
        if(isPolling){
            return;
        }
        isPolling = true;
        needContinuePolling = true;
        // The dialog stays up across retries and is hidden only when a real result arrives or an
        // error ends polling.
        showLoadingDialog("阅卷进行中，成绩即将生成，请稍候...");
        addSubscription(HTTP_HELPER.examScoreResultQueryReq(getProjectApId(), examResult.getPaperId())
                .subscribe(new RxSubscriber<ExamPaperResult>() {
                    @Override
                    public void onSubNext(ExamPaperResult result) {
                        isPolling = false;
                        if(result.getResult() != 0){
                            needContinuePolling = false;
                            hideLoadingDialog();
                            examResult.setResult(result.getResult());
                            examResult.setScore(result.getScore());
                            bindResultView();
                        }else if(needContinuePolling){
                            pollingRunnable = () -> getExamScoreResult();
                            pollingHandler.postDelayed(pollingRunnable, 3000);
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        isPolling = false;
                        // While polling is active, errors are retried silently every 3 seconds;
                        // they are reported only once polling has been stopped.
                        if(needContinuePolling){
                            pollingRunnable = () -> getExamScoreResult();
                            pollingHandler.postDelayed(pollingRunnable, 3000);
                        }else {
                            hideLoadingDialog();
                            onRequestError(e);
                        }
                    }
                })
        );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes only the pending retry, not a request in flight; needContinuePolling stays true
        // so onResume can restart.
        if(pollingRunnable != null){
            pollingHandler.removeCallbacks(pollingRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: paused during the 3 s wait, the retry is removed, and on resume a new one runs
        // after 500 ms. If a request is still in flight, its own callback schedules the next try.
        if(needContinuePolling && !isPolling) {
            pollingRunnable = () -> getExamScoreResult();
            pollingHandler.postDelayed(pollingRunnable, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before removing the callback so any callback arriving later schedules no further
        // retry.
        needContinuePolling = false;
        if(pollingRunnable != null){
            pollingHandler.removeCallbacks(pollingRunnable);
        }
    }


}
