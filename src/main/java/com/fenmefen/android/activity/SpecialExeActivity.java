/*
 * Menu for practice by knowledge outline. init loads the project's outlines into a list that lets
 * the user check one, and hides some rows based on SharedPreferences flags. Each practice row
 * requires a checked outline and opens KnowledgeExeActivity with that outline's number and a fixed
 * type code. The two frequently-tested rows first call getCktTrainDetailRequest. That call, and
 * getCktTrainDetailStateRequest after it, poll the server every 5 seconds while it reports work in
 * progress, and only then run the launch callback.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.R;
import com.fenmefen.android.adapter.StructureListAdapter;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.KnowledgeStructureBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.http.error.APIException;
import com.fenmefen.android.interfaces.INormalCallBack;
import com.fenmefen.android.widget.RecycleViewDivider;
import com.fenmefen.core.utils.DisplayUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class SpecialExeActivity extends JRBaseActivity implements StructureListAdapter.OnRvItemClickListener {

    RecyclerView mRecycleView;
    private StructureListAdapter mAdapter;
    /**
     * Rows whose visibility depends on preference flags in init; all the other rows are always
     * shown.
     */
    LinearLayout mLlRowErrorQuestions;
    LinearLayout mLlRowExamQuestions;
    LinearLayout mLlRowOpQuestions;
    LinearLayout mLlRowOftenQuestions;
    LinearLayout mLlRowOftenQuestionsError;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_special_exe;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SpecialExeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRecycleView = findViewById(R.id.recycle_view);
        mLlRowErrorQuestions = findViewById(R.id.ll_row_error_questions);
        mLlRowExamQuestions = findViewById(R.id.ll_row_exam_questions);
        mLlRowOpQuestions = findViewById(R.id.ll_row_operation_question);
        mLlRowOftenQuestions = findViewById(R.id.ll_row_often_question);
        mLlRowOftenQuestionsError = findViewById(R.id.ll_row_often_question_error);
        // All sixteen rows share one listener, which tells them apart by view id.
        findViewById(R.id.ll_row_single_choice).setOnClickListener(onClickListener);
        findViewById(R.id.ll_row_multiple_choice).setOnClickListener(onClickListener);
        findViewById(R.id.ll_row_judge_questions).setOnClickListener(onClickListener);
        findViewById(R.id.ll_row_judge_true).setOnClickListener(onClickListener);
        findViewById(R.id.ll_row_judge_false).setOnClickListener(onClickListener);
        findViewById(R.id.ll_row_multiple_choice_all).setOnClickListener(onClickListener);
        findViewById(R.id.ll_row_multiple_choice_not_all).setOnClickListener(onClickListener);
        findViewById(R.id.ll_row_image_question).setOnClickListener(onClickListener);
        findViewById(R.id.ll_row_error_questions).setOnClickListener(onClickListener);
        findViewById(R.id.ll_row_error_strengthen).setOnClickListener(onClickListener);
        findViewById(R.id.ll_row_error_not_done).setOnClickListener(onClickListener);
        findViewById(R.id.ll_row_exam_questions).setOnClickListener(onClickListener);
        findViewById(R.id.ll_row_case_question).setOnClickListener(onClickListener);
        findViewById(R.id.ll_row_operation_question).setOnClickListener(onClickListener);
        findViewById(R.id.ll_row_often_question).setOnClickListener(onClickListener);
        findViewById(R.id.ll_row_often_question_error).setOnClickListener(onClickListener);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("专项练习");
        // The adapter starts empty until the outline request returns, with choice mode turned on;
        // the row listener reads the selection through getCheckedBean.
        mAdapter = new StructureListAdapter(this, Collections.emptyList());
        mAdapter.setOnRvItemClickListener(this);
        mAdapter.setChoiceMode(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        // Separates list items with a 1dp line in the window background colour.
        mRecycleView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                DisplayUtils.dp2px(this, 1.0f), ContextCompat.getColor(this, R.color.windowBg)));
        mRecycleView.setAdapter(mAdapter);

        //错题
        boolean isShow = sp.getBoolean("KEY_ERROR_QUESTION_SHOW", false);
        mLlRowErrorQuestions.setVisibility(isShow ? View.VISIBLE : View.GONE);
        //考试
        isShow = sp.getBoolean("KEY_EXAM_QUESTION_SHOW", false);
        mLlRowExamQuestions.setVisibility(isShow ? View.VISIBLE : View.GONE);
        //操作
        isShow = sp.getBoolean("KEY_OPERATION_QUESTION_SHOW", false);
        mLlRowOpQuestions.setVisibility(isShow ? View.VISIBLE : View.GONE);
        //常考
        isShow = sp.getBoolean("KEY_OFTEN_QUESTION_SHOW", true);
        mLlRowOftenQuestions.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mLlRowOftenQuestionsError.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // Loads the outlines for the current project's apid.
        getStructureListReq(app.getProject().getApid());
    }

    private void getStructureListReq(int apid) {
        showLoadingDialog();
        // Each returned list is split into single beans, only the first bean for each outline
        // number is kept, and the rest are collected back into one list; for example, beans with
        // outline numbers 1, 1, 2 become the first bean with 1 plus the bean with 2. toList still
        // emits when nothing is left, so the empty case reaches onSubNext.
        addSubscription(HTTP_HELPER.getKnowledgeStructure(apid).flatMap(knowledgeStructureBeen ->
                Observable.from(knowledgeStructureBeen)).distinct(KnowledgeStructureBean::getOutlineNum).toList()
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<List<KnowledgeStructureBean>>() {

                    @Override
                    public void onSubNext(List<KnowledgeStructureBean> list) {
                        // With no outlines nothing can be practised, so a toast is shown and the
                        // screen finishes 200 ms later on the main looper.
                        if (list.size() == 0) {
                            toast("未获取到知识点大纲");
                            new Handler(Looper.getMainLooper()).postDelayed(() -> finish(), 200);
                        } else {
                            mAdapter.setDatas(list);
                            // A single outline is checked automatically so the rows work without a
                            // tap; with several, nothing is checked and every row tap hits the
                            // toast below until the user picks one.
                            if (list.size() == 1) {
                                mAdapter.setCheckedBean(list.get(0));
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onSubError(Throwable throwable) {
                        onRequestError(throwable);
                    }
                }));
    }

    /**
     * Left empty: the row listener reads the checked outline from the adapter when a row is
     * tapped, not from this callback.
     */
    @Override
    public void onRvItemClick(View v, int position, KnowledgeStructureBean data) {
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Applies to every row, including the preference-controlled ones, before any request
            // or launch.
            if (mAdapter.getCheckedBean() == null) {
                toast("请选择知识点大纲");
                return;
            }

            // Each case passes the checked outline's number and a fixed type string to
            // KnowledgeExeActivity; the two frequently-tested cases run the same launch through a
            // callback instead.
            switch (v.getId()) {
                case R.id.ll_row_case_question: {
                    //案例
                    KnowledgeExeActivity.start(SpecialExeActivity.this, mAdapter.getCheckedBean().getOutlineNum(), "1005");
                    break;
                }
                case R.id.ll_row_error_not_done: {
                    //未做
                    KnowledgeExeActivity.start(SpecialExeActivity.this, mAdapter.getCheckedBean().getOutlineNum(), "1003");
                    break;
                }
                case R.id.ll_row_error_strengthen: {
                    //错题强化
                    KnowledgeExeActivity.start(SpecialExeActivity.this, mAdapter.getCheckedBean().getOutlineNum(), "1002");
                    break;
                }
                case R.id.ll_row_error_questions: {
                    //错题
                    KnowledgeExeActivity.start(SpecialExeActivity.this, mAdapter.getCheckedBean().getOutlineNum(), "1001");
                    break;
                }
                case R.id.ll_row_exam_questions: {
                    //考试
                    KnowledgeExeActivity.start(SpecialExeActivity.this, mAdapter.getCheckedBean().getOutlineNum(), "1004");
                    break;
                }
                case R.id.ll_row_image_question: {
                    //图片
                    KnowledgeExeActivity.start(SpecialExeActivity.this, mAdapter.getCheckedBean().getOutlineNum(), "95");
                    break;
                }
                case R.id.ll_row_judge_questions: {
                    //判断
                    KnowledgeExeActivity.start(SpecialExeActivity.this, mAdapter.getCheckedBean().getOutlineNum(), "0");
                    break;
                }
                case R.id.ll_row_multiple_choice_all: {
                    //不定项多选
                    KnowledgeExeActivity.start(SpecialExeActivity.this, mAdapter.getCheckedBean().getOutlineNum(), "97");
                    break;
                }
                case R.id.ll_row_multiple_choice_not_all: {
                    //不定项多选
                    KnowledgeExeActivity.start(SpecialExeActivity.this, mAdapter.getCheckedBean().getOutlineNum(), "96");
                    break;
                }
                case R.id.ll_row_operation_question: {
                    //操作
                    KnowledgeExeActivity.start(SpecialExeActivity.this, mAdapter.getCheckedBean().getOutlineNum(), "1006");
                    break;
                }
                case R.id.ll_row_judge_false: {
                    //判断错误
                    KnowledgeExeActivity.start(SpecialExeActivity.this, mAdapter.getCheckedBean().getOutlineNum(), "99");
                    break;
                }
                case R.id.ll_row_judge_true: {
                    //判断正确
                    KnowledgeExeActivity.start(SpecialExeActivity.this, mAdapter.getCheckedBean().getOutlineNum(), "98");
                    break;
                }
                case R.id.ll_row_multiple_choice: {
                    //多选
                    KnowledgeExeActivity.start(SpecialExeActivity.this, mAdapter.getCheckedBean().getOutlineNum(), "2");
                    break;
                }
                case R.id.ll_row_single_choice: {
                    //单选
                    KnowledgeExeActivity.start(SpecialExeActivity.this, mAdapter.getCheckedBean().getOutlineNum(), "1");
                    break;
                }
                // The lambda calls getCheckedBean when it runs, after any polling ends, so it uses
                // whatever outline is checked at that moment rather than at tap time.
                case R.id.ll_row_often_question: {
                    //常考
                    getCktTrainDetailRequest(() -> KnowledgeExeActivity.start(SpecialExeActivity.this,
                            mAdapter.getCheckedBean().getOutlineNum(), "1007"));
                    break;
                }
                // Same flow as the row above, with a different type string.
                case R.id.ll_row_often_question_error: {
                    //常考
                    getCktTrainDetailRequest(() -> KnowledgeExeActivity.start(SpecialExeActivity.this,
                            mAdapter.getCheckedBean().getOutlineNum(), "1008"));
                    break;
                }
            }
        }
    };

    //获取题目
    public void getCktTrainDetailRequest(INormalCallBack callBack) {
        // Asks the server for the project's question state. If state is "1", it shows a loading
        // dialog and starts status polling after 5 seconds; any other state runs the callback at
        // once. Joining the value with "" turns a missing key into "null", which takes the
        // immediate path.
        addSubscription(HTTP_HELPER.getTrainDetailReq(getProjectApId())
                .subscribe(new RxSubscriber<Map<String, Object>>() {

                    @Override
                    public void onSubNext(Map<String, Object> map) {
                        if (("" + map.get("state")).equals("1")) {
                            showLoadingDialog("正在获取题目，请稍候...");
                            // The dialog stays open across this wait;
                            // getCktTrainDetailStateRequest hides it.
                            new Handler().postDelayed(() -> {
                                getCktTrainDetailStateRequest(callBack);
                            }, 5000);
                        } else {
                            if (callBack != null) {
                                callBack.callBack();
                            }
                        }
                    }

                    @Override
                    public void onSubError(Throwable throwable) {
                        // Only APIException messages are shown; other errors end silently and the
                        // callback is not run.
                        if (throwable instanceof APIException) {
                            APIException apiException = (APIException) throwable;
                            toast(apiException.getMessage());
                        }
                    }

                }));
    }

    //获取题目状态
    public void getCktTrainDetailStateRequest(INormalCallBack callBack) {
        // Polls the status until detail_state is no longer "1", rescheduling itself every 5
        // seconds for as long as that holds. When done it hides the dialog opened by
        // getCktTrainDetailRequest and runs the callback.
        addSubscription(HTTP_HELPER.getTrainDetailStateReq(getProjectApId())
                .subscribe(new RxSubscriber<Map<String, Object>>() {

                    @Override
                    public void onSubNext(Map<String, Object> map) {
                        // For example, replies of "1", "1", then "0" give three status requests
                        // about 5, 10 and 15 seconds after the first state reply, and the exercise
                        // opens after the third.
                        if (("" + map.get("detail_state")).equals("1")) {
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                getCktTrainDetailStateRequest(callBack);
                            }, 5000);
                        } else {
                            // Hiding the dialog before the callback means the exercise screen
                            // opens with the loading dialog already gone.
                            hideLoadingDialog();
                            if (callBack != null) {
                                callBack.callBack();
                            }
                        }
                    }

                    @Override
                    public void onSubError(Throwable throwable) {
                        // On error, polling stops and the dialog closes, but the callback is not
                        // run, so no exercise opens.
                        hideLoadingDialog();
                    }

                }));
    }


}
