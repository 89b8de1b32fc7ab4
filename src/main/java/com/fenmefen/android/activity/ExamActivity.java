/*
 * Runs a timed exam or in-class practice screen. It loads a paper code, then the question
 * directory, then one question at a time into a ViewPager whose pages are inflated lazily and
 * filled only when the server returns that page's question. Every page change saves the previous
 * answer before fetching the next question, and submitting goes through the same save path before
 * the paper is posted. Several clocks share the screen: a 30-second study-time reporter, a
 * 60-second per-question countdown in special mode "2", and a server-synced total countdown with
 * 30-second polling that forces submission when time runs out. Server error codes during loading
 * open face-photo, pay-rule or times-apply dialogs, and EventBus callbacks from the photo screen
 * retry whichever request failed.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.droidlover.xrichtext.XRichText;

import com.google.gson.reflect.TypeToken;
import com.fenmefen.android.R;
import com.fenmefen.android.adapter.OptionsAdapter;
import com.fenmefen.android.adapter.QuestionNumbsAdapter;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.ExamCommitStatusBean;
import com.fenmefen.android.entity.ExamPaperResult;
import com.fenmefen.android.entity.FaceVerifyResult;
import com.fenmefen.android.entity.OptionBean;
import com.fenmefen.android.entity.QuestionBean;
import com.fenmefen.android.entity.QuestionNumbBean;
import com.fenmefen.android.entity.RuleBean;
import com.fenmefen.android.http.JrResponse;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.http.error.APIException;
import com.fenmefen.android.interfaces.INormalCallBack;
import com.fenmefen.android.interfaces.OnRequestCallback;
import com.fenmefen.android.utils.ExamAutoCommitHelper;
import com.fenmefen.android.utils.JrUtils;
import com.fenmefen.android.utils.LogUtils;
import com.fenmefen.android.utils.RSAUtils;
import com.fenmefen.android.utils.TimesApplyHelper;
import com.fenmefen.android.widget.AlwaysVisibleMediaController;
import com.fenmefen.android.widget.CustomViewPager;
import com.fenmefen.android.widget.QuestionNumbsDialog;
import com.fenmefen.core.utils.DisplayUtils;
import com.fenmefen.core.utils.HtmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * sp, app, HTTP_HELPER, addSubscription, the loading dialog helpers, isCreated and onRequestError
 * are not declared here, so they come from JRBaseActivity; the static launch helpers below differ
 * only in which extras they put on the Intent.
 */
public class ExamActivity extends JRBaseActivity {

    /**
     * Launches with no extras. init leaves the weld and outline filters null and defaults the
     * question count and special mode to empty strings.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ExamActivity.class);
        context.startActivity(starter);
    }

    /**
     * typeId and methodIds are read back in init and passed unchanged to both question requests.
     */
    public static void startByWeldTypeAndMethods(Context context, String typeId, String methodIds) {
        Intent starter = new Intent(context, ExamActivity.class);
        starter.putExtra("WELD_TYPE_ID", typeId);
        starter.putExtra("WELD_METHOD_IDS", methodIds);
        context.startActivity(starter);
    }

    /**
     * The outlines string is forwarded as-is to both question requests; nothing here parses it.
     */
    public static void startByOutlines(Context context, String outlines) {
        Intent starter = new Intent(context, ExamActivity.class);
        starter.putExtra("KNOWLEDGE_OUTLINES", outlines);
        context.startActivity(starter);
    }

    /**
     * EXAM_SPECIAL "2" switches init into practice mode, which hides the flag. Unless
     * practiceInClass666 is set, it also hides the directory and previous buttons. Submission then
     * reports back over EventBus instead of opening the result screen.
     */
    public static void startByPracticeInClass(Context context, String count, String chapterId) {
        Intent starter = new Intent(context, ExamActivity.class);
        starter.putExtra("QUESTION_COUNT", count);
        starter.putExtra("QUESTION_CHAPTER_ID", chapterId);
        starter.putExtra("EXAM_SPECIAL", "2");
        context.startActivity(starter);
    }

    /**
     * Passed when launching the photo screen and checked in each EventBus photo callback, so
     * results addressed to other screens are ignored here.
     */
    private static final int FACE_REQUEST_CODE = 10004;

    TextView mTvNavbarActionRight;
    ImageView mIvFlag;
    CustomViewPager mViewPager;
    LinearLayout mLlQuestionDir;
    LinearLayout mLlQuestionPre;
    LinearLayout mLlQuestionNext;
    TextView mTvExamTimer;
    TextView mTvExamTotalTimer;

    private QuestionPageAdapter mPageAdapter;
    private QuestionNumbsDialog menuDialog;
    /**
     * Set from the directory size. The adapter count and the directory jump bound both read it, so
     * the pager stays empty until the directory has loaded.
     */
    private int totalPage = 0;
    /**
     * Page views keyed by zero-based position. Both instantiateItem and the question response
     * create a missing view, so whichever runs first inflates it and the other reuses it.
     */
    private SparseArray<View> mPageViews = new SparseArray<>();
    /**
     * Replaced on every bindDataToViews call, so it always belongs to the most recently bound
     * page; saveAnswer reads the chosen options from it.
     */
    private OptionsAdapter mOptionsAdapter;

    /**
     * Indexed by questionnum - 1 when marking answered or flagged questions, so entries must be in
     * question-number order starting at 1.
     */
    private List<QuestionNumbBean> questionNumbList;
    // 当前题目
    private QuestionBean currentQuestion;

    /**
     * Taken from the papercode of each returned question. It stays 0 until the first load, and
     * every auto-commit helper below returns early while it is 0 or negative.
     */
    private int paperId;

    /**
     * 获取题目的方式
     */
    private int getQuestionType;

    /*
     * 焊工类型ID
     */
    private String typeId;
    /*
     * 焊接方法ID列表
     */
    private String methodIds;
    /*
     * 知识点大纲ID列表
     */
    private String outlines;
    /*
     * 课程随堂练习题数量
     */
    private String testInClassCount;
    /*
     * 课程随堂练习章节ID
     */
    private String testInClassChapterId;
    /**
     * 考试方式
     */
    private String special;
    /**
     * Read from preferences in init. When true, the per-question countdown is not started, and a
     * practice result of 2 is reported as a failure.
     */
    private boolean enablePracticeInClassPass;

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Millisecond timestamp the 30-second study reporter measures from. Camera launches, photo
     * results and the confirm dialog reset it, so time spent there restarts the count.
     */
    private long playTime;
    /**
     * Holds whichever face dialog was shown last, so the photo callbacks can dismiss it and
     * hasDialogShowing can pause reporting while it is up.
     */
    private AlertDialog takePhotoDialog;
    private AlertDialog m15sTimerDialog;
    /**
     * 0 turns off the app-switch report entirely; any positive value is sent to the server with
     * each report.
     */
    private int switchMaxCount;
    /**
     * Decremented on the Timer thread and read on the UI thread. It is reset to 60 after each
     * timeout and whenever a practice question loads.
     */
    private int examTimeSurplus = 60; // 60秒的答题时间
    private Timer examTimer; // 答题时间显示定时器
    private TimerTask examTask;
    /**
     * Overwritten by each server status response, so local ticking only covers the gaps between
     * polls.
     */
    private int examTotalTimeSurplus; // 考试总剩余时间（秒）
    private Timer examTotalTimer; // 考试总剩余时间定时器
    private TimerTask examTotalTask;
    /**
     * Kept so stopExamCommitStatusTimer can unsubscribe just the 30-second poll without touching
     * the activity's other subscriptions.
     */
    private RxSubscriber<Long> examCommitStatusTimerSub;
    private VideoView mVideoView; // 视频播放器
    /**
     * Like mVideoView, it points at the edit text of the page bound last; saveAnswer reads type
     * "5" answers from it.
     */
    private EditText mEtJdtAnswer;
    /**
     * Set when the photo screen is launched, so the next switchCountForExam call only clears it
     * instead of reporting the switch.
     */
    private boolean isGoCamera;
    /**
     * Makes the status poll start only once per screen, even though every question load calls
     * startExamAutoCommitIfNeeded; onResume also checks it before resyncing.
     */
    private boolean autoCommitStarted;
    /**
     * Guards forceSubmitByExamTimeout so the local countdown and a poll response that both reach
     * the deadline submit only once.
     */
    private boolean autoSubmitting;
    /**
     * The single timeout prompt. showAutoCommitResultDialog returns early while it is showing, and
     * finish dismisses it.
     */
    private AlertDialog autoCommitResultDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_exam;
    }

    @Override
    protected void initViews() {
        super.initViews();

        mTvNavbarActionRight = (TextView) findViewById(R.id.tv_navbar_action_right);
        mIvFlag = (ImageView) findViewById(R.id.iv_flag);
        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
        mLlQuestionDir = (LinearLayout) findViewById(R.id.ll_question_dir);
        mLlQuestionPre = (LinearLayout) findViewById(R.id.ll_question_pre);
        mLlQuestionNext = (LinearLayout) findViewById(R.id.ll_question_next);
        mTvExamTimer = (TextView) findViewById(R.id.tv_exam_timer);
        mTvExamTotalTimer = (TextView) findViewById(R.id.tv_exam_total_timer);

        // One shared listener dispatches on view id, so adding a control to this bar means adding
        // a case to onClickListener's switch.
        mTvNavbarActionRight.setOnClickListener(onClickListener);
        mLlQuestionDir.setOnClickListener(onClickListener);
        mLlQuestionPre.setOnClickListener(onClickListener);
        mLlQuestionNext.setOnClickListener(onClickListener);
        mIvFlag.setOnClickListener(onClickListener);
        // 回到学习首页
        findViewById(R.id.ll_my_study).setOnClickListener(onClickListener);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("培训考核");

        // Registered before any adapter is set. After the first question, onPageSelected is what
        // triggers saving and loading each question.
        mViewPager.addOnPageChangeListener(mPageChangeListener);

        mTvNavbarActionRight.setVisibility(View.VISIBLE);
        mTvNavbarActionRight.setText("交卷");

        menuDialog = new QuestionNumbsDialog(this);
        menuDialog.setOnItemClickListener(mOnMenuItemClickListener);

        // Read before the special check below, which uses it to decide whether to start the
        // per-question countdown.
        enablePracticeInClassPass = sp.getBoolean("COURSE_PRACTICE_IN_CLASS_PASS", false);
        typeId = getIntent().getStringExtra("WELD_TYPE_ID");
        methodIds = getIntent().getStringExtra("WELD_METHOD_IDS");
        outlines = getIntent().getStringExtra("KNOWLEDGE_OUTLINES");
        testInClassCount = getIntent().getStringExtra("QUESTION_COUNT");
        testInClassChapterId = getIntent().getStringExtra("QUESTION_CHAPTER_ID");

        special = getIntent().getStringExtra("EXAM_SPECIAL");
        // Both default to empty strings because they go into the request builders, and
        // goSubmitExamResult calls special.equals("2"), which would throw on null.
        if (testInClassCount == null) {
            testInClassCount = "";
        }
        if (special == null) {
            special = "";
        }
        // In mode "2", practiceInClass666 turns the screen into a five-question unit test by
        // overriding the count. Otherwise it is one question at a time with forward navigation
        // only and, unless the pass setting is on, a 60-second limit per question.
        if ("2".equals(special)) {
            mIvFlag.setVisibility(View.GONE);
            mViewPager.setScanScroll(false);
            if (app.getRulesConfig().practiceInClass666) {
                setTitle("单元测试");
                testInClassCount = "5";
            } else {
                setTitle("随堂练习");
                mLlQuestionDir.setVisibility(View.GONE);
                mLlQuestionPre.setVisibility(View.GONE);
                if (!enablePracticeInClassPass) {
                    startExamSurplusTimer();
                }
            }
        }
        // Start of the load chain: getQuestions finds the paper code, getQuestionNumbList builds
        // the directory and adapter, and getQuestionsForPaperId binds the first question. Each
        // step relies on fields set by the one before it: paperId, totalPage and mPageAdapter.
        getQuestions(app.getProject().getApid(), 1, -1);
        if (app.getRulesConfig().examTimerEnable) {
            // Runs only when the rules config enables it; the timer then reports study time each
            // time 30 seconds have passed.
            mViewPager.postDelayed(this::startTimer, 1000L);
        }
        switchMaxCount = sp.getInt("COMMON_EXAM_SWITCH_MAX_COUNT", 0);
    }

    /**
     * 获取题目目录
     */
    private void getQuestionNumbList(final int apid) {
        // The loading dialog shown here stays up on success. getQuestionsForPaperId hides it when
        // its own request terminates.
        showLoadingDialog();
        addSubscription(
                HTTP_HELPER.getQuestionNumbsReq(apid, special)
                        .subscribe(new RxSubscriber<List<QuestionNumbBean>>() {
                            @Override
                            public void onSubNext(List<QuestionNumbBean> beans) {
                                // An empty directory only produces a warning. totalPage becomes 0
                                // and the pager has no pages, but the first question is still
                                // requested.
                                if (beans.isEmpty()) {
                                    toast("获取到的答题目录为空");
                                }
                                questionNumbList = beans;
                                menuDialog.setDatas(questionNumbList);
                                totalPage = beans.size();
                                // A new adapter is set on each directory load, so the pager reads
                                // the new totalPage count.
                                mPageAdapter = new QuestionPageAdapter();
                                mViewPager.setAdapter(mPageAdapter);
                                // Runs only after the directory is in place, because binding the
                                // question moves the pager, and that needs the adapter and
                                // totalPage.
                                getQuestionsForPaperId(app.getProject().getApid(), 1, -1);
                            }

                            @Override
                            public void onSubError(Throwable e) {
                                hideLoadingDialog();
                                onRequestError(e);
                            }
                        }));
    }

    /**
     * 获取试卷信息
     */
    private void getQuestions(final int apid, final int pageSize, final int pageNumbs) {
        showLoadingDialog();
        addSubscription(
                HTTP_HELPER.getQuestionsReq(apid, pageSize, pageNumbs,
                        typeId, methodIds, outlines, testInClassCount, special, testInClassChapterId)
                        .subscribe(new RxSubscriber<List<QuestionBean>>() {
                            @Override
                            public void onSubNext(List<QuestionBean> beans) {
                                // Only the first question is used, for its paper code; its content
                                // is fetched again by getQuestionsForPaperId. An empty list leaves
                                // no paper code, so the screen closes.
                                if (!beans.isEmpty()) {
                                    currentQuestion = beans.get(0);
                                    paperId = currentQuestion.getPapercode();
                                    getQuestionNumbList(apid);
                                } else {
                                    toast("未获取到试卷编号");
                                    finish();
                                }
                            }

                            @Override
                            public void onSubError(Throwable e) {
                                hideLoadingDialog();
                                getQuestionType = 0; // 此处获取的是试卷信息
                                // 40510 opens the verification photo dialog and 40512 the
                                // face-sample dialog. 40601 checks the organisation pay rule, then
                                // times-apply codes are tried, and anything else goes to the
                                // generic handler. getQuestionType records which load failed, 0
                                // here and 1 in getQuestionsForPaperId, so the photo callbacks
                                // retry the same request.
                                if (e instanceof APIException && ((APIException) e).getCode() == 40510) {
                                    showTakePhotoDialog();
                                } else if (e instanceof APIException && ((APIException) e).getCode() == 40512) {
                                    showTakeUserFaceDialog();
                                } else if (e instanceof APIException && ((APIException) e).getCode() == 40601) {
                                    queryOrgPayRule(app.getProject().getApid());
                                } else if (e instanceof APIException && handleTimesApplyError((APIException) e, "exam")) {
                                    // handleTimesApplyError has already shown its dialog, so
                                    // nothing else is done.
                                    return;
                                } else {
                                    onRequestError(e);
                                }
                            }
                        }));
    }

    /**
     * 获取考试内容
     */
    private void getQuestionsForPaperId(final int apid, final int pageSize, final int pageNumbs) {
        // pageNumbs is the question number to fetch: position + 1 from the pager, or -1 on the
        // initial load and after the directory arrives.
        showLoadingDialog();
        addSubscription(
                HTTP_HELPER.getExamQuestionForPaperIdReq(apid, paperId, pageSize, pageNumbs,
                        typeId, methodIds, outlines, testInClassCount, special)
                        .doOnTerminate(this::hideLoadingDialog)
                        .subscribe(new RxSubscriber<List<QuestionBean>>() {
                            @Override
                            public void onSubNext(List<QuestionBean> beans) {
                                if (!beans.isEmpty()) {
                                    currentQuestion = beans.get(0);
                                    paperId = currentQuestion.getPapercode();
                                    // The returned question number, not the current pager
                                    // position, decides which page receives the data. For example,
                                    // question 4 binds into index 3, which is inflated here if the
                                    // pager has not created it yet.
                                    View itemView = mPageViews.get(currentQuestion.getQuestionnum() - 1, null);
                                    if (itemView == null) {
                                        itemView = LayoutInflater.from(ExamActivity.this)
                                                .inflate(R.layout.layout_itempager_knowledge, mViewPager, false);
                                        mPageViews.put(currentQuestion.getQuestionnum() - 1, itemView);
                                    }
                                    bindDataToViews(currentQuestion, itemView);
                                    // Called on every load but acts only once, after paperId is
                                    // known.
                                    startExamAutoCommitIfNeeded();

                                    // Brings the pager to the returned question, for example when
                                    // the -1 request returns a question other than the first. The
                                    // move fires onPageSelected, which saves and requests that
                                    // question again.
                                    if (mViewPager.getCurrentItem() != currentQuestion.getQuestionnum() - 1) {
                                        mViewPager.setCurrentItem(currentQuestion.getQuestionnum() - 1, false);
                                    }
                                    if ("2".equals(special)) {
                                        // 随堂练习一题一答，每答一道题设置倒计时为60秒
                                        examTimeSurplus = 60;
                                    }
                                    // Case material is shown in its own view. It is filled by a
                                    // second request when questionId is positive and hidden
                                    // otherwise, so a reused page does not keep old material.
                                    XRichText mTvContent = itemView.findViewById(R.id.tv_question_material);
                                    if (currentQuestion.getQuestionId() > 0) {
                                        getAnliQuestionContentRequest(mTvContent, currentQuestion.getQuestionId());
                                    } else {
                                        mTvContent.setVisibility(View.GONE);
                                    }
                                } else {
                                    toast("未获取到试题");
                                    finish();
                                }
                            }

                            @Override
                            public void onSubError(Throwable e) {
                                getQuestionType = 1; // 此处获取的是具体的试题
                                if (e instanceof APIException && ((APIException) e).getCode() == 40510) {
                                    showTakePhotoDialog();
                                } else if (e instanceof APIException && ((APIException) e).getCode() == 40512) {
                                    showTakeUserFaceDialog();
                                } else if (e instanceof APIException && ((APIException) e).getCode() == 40601) {
                                    queryOrgPayRule(app.getProject().getApid());
                                } else if (e instanceof APIException && handleTimesApplyError((APIException) e, "exam")) {
                                    return;
                                } else {
                                    onRequestError(e);
                                }
                            }
                        }));
    }

    /**
     * 更新视图数据
     */
    private void bindDataToViews(QuestionBean bean, View itemView) {
        // Looks up every view inside the given page. mEtJdtAnswer and mVideoView are stored in
        // fields, so afterwards they refer to this page, which saveAnswer, onPause and onDestroy
        // rely on.
        TextView mTvQuestionType = (TextView) itemView.findViewById(R.id.tv_question_type);
        XRichText mTvContent = (XRichText) itemView.findViewById(R.id.tv_content);
        RecyclerView mRvOptions = (RecyclerView) itemView.findViewById(R.id.rv_options);
        TextView mTvRefAnswer = (TextView) itemView.findViewById(R.id.tv_ref_answer);
        LinearLayout llUserAnswer = itemView.findViewById(R.id.ll_user_answer);
        LinearLayout llImgs = itemView.findViewById(R.id.ll_content_imgs);
        LinearLayout llVideoContainer = itemView.findViewById(R.id.ll_video_container);
        FrameLayout videoControlContainer = itemView.findViewById(R.id.video_control_container);
        mEtJdtAnswer = itemView.findViewById(R.id.et_jdt_answer);
        mVideoView = itemView.findViewById(R.id.video_view);

        // A numeric nonce picks one of 11 bundled fonts: nonce 1234 gives 1234 % 100 = 34, then 34
        // % 11 = 1, so font2/sfont.ttf. The nonce must parse as a decimal int, or parseInt throws.
        if (!TextUtils.isEmpty(bean.getNonceStr())) {
            int i = Integer.parseInt(bean.getNonceStr());
            String ttf = String.format(Locale.getDefault(), "font%d/sfont.ttf", i % 100 % 11 + 1);
            mTvContent.setTypeface(Typeface.createFromAsset(getAssets(), ttf));
        }
        // The reference answer, user answer and video blocks are hidden at the start of every
        // bind, so a page view bound again does not keep the previous question's state.
        mTvRefAnswer.setVisibility(View.GONE);
        llUserAnswer.setVisibility(View.GONE);
        llVideoContainer.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRvOptions.setLayoutManager(layoutManager);
        // A fresh adapter per bind, so option selections never carry over from one question to the
        // next.
        mOptionsAdapter = new OptionsAdapter(this, Collections.<OptionBean>emptyList());
        mRvOptions.setAdapter(mOptionsAdapter);
        mRvOptions.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Content goes through RSAUtils.getServerValue first. Image sources are taken out and
        // rendered as separate views, and the text with images replaced is shown after the number,
        // for example "4、...".
        String content = RSAUtils.getServerValue(bean.getContent());
        List<String> imgs = HtmlUtils.getHtmlImageSrcList(content);
        buildContentImg(imgs, llImgs);
        mTvQuestionType.setText(String.format(Locale.getDefault(), "【%s】", bean.getQuestiontype_name()));
        mTvContent.text(JrUtils.iconFontUnescape(String.format(Locale.getDefault(),
                "%d、%s",
                bean.getQuestionnum(),
                HtmlUtils.replaceImgText(content))));

        // 设置旗标
        mIvFlag.setImageResource(("1".equals(bean.getQuestionflag()) ? R.drawable.flag_red : R.drawable.flag_gry));

        // parseOptionData preselects the options already in the saved answer, so a revisited
        // question shows its earlier choice.
        List<OptionBean> optionDatas = parseOptionData(bean);
        mOptionsAdapter.setDatas(optionDatas);
        mOptionsAdapter.setChoiceMode(bean.getQuestiontype(), bean.getBzda());

        // Type "5" is answered as free text: the option list is hidden and the edit text shows the
        // saved answer with the cursor at its end. All other types use the option list.
        if (bean.getQuestiontype().equals("5")) {
            mRvOptions.setVisibility(View.GONE);
            mEtJdtAnswer.setVisibility(View.VISIBLE);
            mEtJdtAnswer.setText(bean.getAnswer());
            mEtJdtAnswer.setSelection(mEtJdtAnswer.getText().length());
        } else {
            mRvOptions.setVisibility(View.VISIBLE);
            mEtJdtAnswer.setVisibility(View.GONE);
        }

        // Only the first video source is played; its path is appended to a fixed host.
        final List<String> videos = HtmlUtils.extractVideoSrc(content);
        // 初始化视频播放
        if (videos.size() > 0) {
            llVideoContainer.setVisibility(View.VISIBLE);
            // The controller is placed inside video_control_container rather than floating over
            // the window, and show(0) in the prepared listener keeps it visible with no timeout.
            final AlwaysVisibleMediaController mediaController = new AlwaysVisibleMediaController(this);
            if (mediaController.getParent() != null) {
                ((ViewGroup) mediaController.getParent()).removeView(mediaController);
            }
            videoControlContainer.removeAllViews();
            videoControlContainer.addView(mediaController);
            mediaController.setAnchorView(mVideoView);
            mVideoView.setMediaController(mediaController);
            mVideoView.setVideoURI(Uri.parse("http://files.example" + videos.get(0)));
            // Fits the video inside the view while keeping its aspect ratio by shrinking one side.
            // A 1920x1080 video (1.78) in a 1080x1080 view (1.0) is wider, so the height becomes
            // 1080 / 1.78 ≈ 607; a narrower video sets the width from the height instead.
            mVideoView.setOnPreparedListener(mp -> {
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                int surfaceWidth = mVideoView.getWidth();
                int surfaceHeight = mVideoView.getHeight();

                float videoProportion = (float) videoWidth / (float) videoHeight;
                float surfaceProportion = (float) surfaceWidth / (float) surfaceHeight;

                if (videoProportion > surfaceProportion) {
                    int height = (int) ((float) surfaceWidth / videoProportion);
                    mVideoView.getLayoutParams().height = height;
                } else {
                    int width = (int) (videoProportion * (float) surfaceHeight);
                    mVideoView.getLayoutParams().width = width;
                }
                mVideoView.requestLayout();
                mediaController.show(0);
            });
        }
    }

    // 加载题干图片
    private void buildContentImg(List<String> imgs, LinearLayout llImgs) {
        // Old images are removed first because the same page view can be bound again.
        llImgs.removeAllViews();
        JrUtils.createImgsToView(this, imgs, llImgs, -1, DisplayUtils.dp2px(this, 120));
    }

    /**
     * 解析选项数据
     */
    private List<OptionBean> parseOptionData(QuestionBean bean) {
        // Options are split on "##". The first character of each piece is its letter, and the
        // rest, minus one leading "." or "、", is its text: "A.steel##B、iron" gives A "steel" and B
        // "iron". An option is preselected when its letter appears anywhere in the saved answer,
        // so "AC" selects A and C. A one-character piece becomes a letter with empty text.
        String answer = bean.getAnswer();
        List<OptionBean> itemBeans = new ArrayList<>();
        String[] options = bean.getOptions().split("\\#\\#");
        for (int i = 0; i < options.length; i++) {
            String s = options[i];
            OptionBean item = new OptionBean();
            item.setNumbIndex(i);
            if (s.length() > 1) {
                item.setEnIndex(s.substring(0, 1));
            } else {
                item.setEnIndex(s);
            }
            String opt = s.length() >= 2 ? s.substring(1) : "";
            if (opt.startsWith(".") || opt.startsWith("、")) {
                opt = opt.substring(1);
            }
            item.setImgs(HtmlUtils.getHtmlImageSrcList(opt));
            item.setOption(HtmlUtils.replaceImgText(opt));
            if (!TextUtils.isEmpty(answer)) {
                for (int j = 0; j < answer.length(); j++) {
                    String sub = answer.substring(j, j + 1);
                    if (item.getEnIndex().equals(sub)) {
                        item.setSelect(true);
                        break;
                    }
                }
            }
            itemBeans.add(item);
        }
        return itemBeans;
    }

    /**
     * 保存当前题目答案
     */
    private void saveAnswer(boolean isSubmit) {
        // Shorthand without the force mark; isSubmit true still ends in submitPaper.
        saveAnswer(isSubmit, false);
    }

    /**
     * Reads the answer from the page bound last, so it must run before a new question is bound.
     * onPageSelected calls it before fetching the next question.
     */
    private void saveAnswer(boolean isSubmit, boolean isAutoSubmitForceMark) {
        // Returns silently before the first question is bound, so an early submit or back press
        // does nothing here.
        if (currentQuestion == null || mOptionsAdapter == null || app.getProject() == null) {
            return;
        }
        String answer;
        if (currentQuestion.getQuestiontype().equals("5")) {
            if (mEtJdtAnswer != null) {
                answer = mEtJdtAnswer.getText().toString();
            } else {
                answer = "";
            }
        } else {
            answer = mOptionsAdapter.getAnswer();
        }
        // Only a changed answer is sent. An unchanged one is skipped, and when submitting, the
        // paper goes straight to submitPaper.
        if (!answer.equals(currentQuestion.getAnswer())) {
            saveCurrentAnswer(
                    app.getProject().getApid(),
                    currentQuestion.getPapercode() + "",
                    currentQuestion.getQuestionnum(),
                    currentQuestion.getQuestiontype(),
                    currentQuestion.getQuestioncode(),
                    answer,
                    isSubmit,
                    isAutoSubmitForceMark);
        } else if (isSubmit) {
            submitPaper(app.getProject().getApid(), isAutoSubmitForceMark);
        }
    }

    /**
     * 保存当前答案
     */
    private void saveCurrentAnswer(int projectApId, String papercode, final int numb,
                                   String questiontype, String qcode, String useranswer, final boolean isSubmit) {
        saveCurrentAnswer(projectApId, papercode, numb, questiontype, qcode, useranswer, isSubmit, false);
    }

    private void saveCurrentAnswer(int projectApId, String papercode, final int numb,
                                   String questiontype, String qcode, String useranswer,
                                   final boolean isSubmit, boolean isAutoSubmitForceMark) {
        // An empty answer is never sent: with isSubmit set the paper is submitted directly,
        // otherwise nothing happens.
        if (TextUtils.isEmpty(useranswer) && isSubmit) {
            submitPaper(projectApId, isAutoSubmitForceMark);
            return;
        } else if (TextUtils.isEmpty(useranswer)) {
            return;
        }
        if (isSubmit) {
            // The loading dialog is shown only when submitting; submitPaper shows it again and
            // hides it when the submit request ends.
            showLoadingDialog();
        }
        addSubscription(
                HTTP_HELPER.saveQuestionAnswerReq(projectApId, papercode, numb, questiontype, qcode, useranswer)
                        .subscribe(new RxSubscriber<JSONObject>() {
                            @Override
                            public void onSubNext(JSONObject object) {
                                // On success, directory entry numb - 1 is marked answered; for
                                // example, question 7 updates item 6 in the list and the dialog.
                                if (questionNumbList == null || menuDialog == null) {
                                    return;
                                }
                                questionNumbList.get(numb - 1).setAnswered("yes");
                                menuDialog.notifyItemChanged(numb - 1);
                                if (isSubmit) {
                                    // 交卷
                                    submitPaper(projectApId, isAutoSubmitForceMark);
                                }
                            }

                            @Override
                            public void onSubError(Throwable e) {
                                // A failed save still submits, so handing in the paper does not
                                // depend on the last save succeeding.
                                if (isSubmit) {
                                    // 交卷
                                    submitPaper(projectApId, isAutoSubmitForceMark);
                                }
                            }
                        }));
    }

    /**
     * 交卷
     */
    private void submitPaper(int projectApId) {
        submitPaper(projectApId, false);
    }

    private void submitPaper(int projectApId, boolean isAutoSubmitForceMark) {
        // The force mark goes to the server request. Together with the rules config, it also
        // decides whether the timeout prompt appears before moving on.
        showLoadingDialog();
        addSubscription(
                HTTP_HELPER.examPaperSubmitReq(projectApId, paperId, isAutoSubmitForceMark)
                        .doOnTerminate(this::hideLoadingDialog)
                        .subscribe(new RxSubscriber<ExamPaperResult>() {
                            @Override
                            public void onSubNext(ExamPaperResult result) {
                                if (ExamAutoCommitHelper.shouldShowAutoCommitSubmitResultPrompt(isAutoSubmitForceMark,
                                        ExamAutoCommitHelper.isCommonExamAutoCommitEnabled(app.getRulesConfig().examAutoCommitRule))) {
                                    showAutoCommitResultDialog(() -> goSubmitExamResult(result));
                                    return;
                                }
                                goSubmitExamResult(result);
                            }

                            @Override
                            public void onSubError(Throwable e) {
                                onRequestError(e);
                            }
                        }));
    }

    private void goSubmitExamResult(ExamPaperResult result) {
        // Clears this paper's stored deadline and force mark first, so the prompt check reads no
        // leftover state for it.
        clearAutoCommitState();
        if (special.equals("2")) {
            // In practice mode, result 2 counts as a failure only when one of the two pass rules
            // is on. Subscribers to PRACTICE_EXE_IN_CLASS_SUBMIT_ACTION then get false and the
            // user must retake the chapter; otherwise they get true. Regular exams open the result
            // screen with type 0 instead.
            if ((enablePracticeInClassPass || app.getRulesConfig().practiceInClass666)
                    && result.getResult() == 2) {
                toast("答题不合格，请重新点击该章节测试！");
                EventBus.getDefault().post(false, "PRACTICE_EXE_IN_CLASS_SUBMIT_ACTION");
            } else {
                // 随堂练习交卷成功
                EventBus.getDefault().post(true, "PRACTICE_EXE_IN_CLASS_SUBMIT_ACTION");
            }
        } else {
            result.setType(0);
            // 普通考试交卷成功
            ExamResultActivity.start(this, result);
            // 刷新我的信息
            EventBus.getDefault().post(true, "REFRESH_INFO_ACTION");
        }
        // finish is delayed by 300 ms on the main looper, after the result screen or event has
        // been dispatched.
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, 300);
    }

    /**
     * 标记本题是否重要
     */
    private void markQuestion(final int projectApId, String papercode, final int numb, final String flag) {
        // flag is the new state, "1" or "0". On success the icon, the directory entry and, if it
        // is still displayed, currentQuestion are updated, so the next toggle reads the new value.
        showLoadingDialog();
        addSubscription(
                HTTP_HELPER.questionMarkReq(projectApId, papercode, numb, flag)
                        .doOnTerminate(this::hideLoadingDialog)
                        .subscribe(new RxSubscriber<JSONObject>() {
                            @Override
                            public void onSubNext(JSONObject object) {
                                if ("1".equals(flag)) {
                                    mIvFlag.setImageResource(R.drawable.flag_red);
                                    questionNumbList.get(numb - 1).setQuestionflag("1");
                                } else {
                                    mIvFlag.setImageResource(R.drawable.flag_gry);
                                    questionNumbList.get(numb - 1).setQuestionflag("0");
                                }
                                // The user may have moved to another question while the request
                                // ran, so only a matching current question is updated.
                                if (currentQuestion != null && currentQuestion.getQuestionnum() == numb) {
                                    currentQuestion.setQuestionflag(flag);
                                }
                                menuDialog.notifyItemChanged(numb - 1);
                            }

                            @Override
                            public void onSubError(Throwable e) {
                                onRequestError(e);
                            }
                        }));
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_navbar_action_right: {
                    // 交卷
                    saveAnswer(true);
                }
                break;
                case R.id.ll_question_dir: {
                    // 答题目录
                    if (questionNumbList == null) {
                        toast("未获取到答题目录");
                        return;
                    }
                    // Acts as a toggle: a second tap closes the directory.
                    if (menuDialog.isShowing()) {
                        menuDialog.dismiss();
                    } else {
                        menuDialog.show();
                    }
                }
                break;
                case R.id.ll_question_pre:
                    // 上一题
                    if (currentQuestion == null) {
                        return;
                    }
                    // At either end no page change happens, so onPageSelected will not save; the
                    // answer is saved here instead.
                    if (currentQuestion.getQuestionnum() == 1) {
                        toast("已经是第一题了");
                        saveAnswer(false);
                        return;
                    }
                    // Pager indexes are zero-based, so from question 5 this selects index 3, which
                    // is question 4; onPageSelected then saves and loads it.
                    mViewPager.setCurrentItem(currentQuestion.getQuestionnum() - 2);
                    break;
                case R.id.ll_question_next:
                    // 下一题
                    if (questionNumbList == null || currentQuestion == null) {
                        return;
                    }
                    if (currentQuestion.getQuestionnum() == questionNumbList.size()) {
                        toast("已经是最后一题了");
                        saveAnswer(false);
                        return;
                    }
                    // From question 5 this selects index 5, which is question 6.
                    mViewPager.setCurrentItem(currentQuestion.getQuestionnum());
                    break;
                case R.id.iv_flag:
                    // 设置旗标
                    if (questionNumbList == null || currentQuestion == null) {
                        return;
                    }
                    // "0" becomes "1", and any other value, including null, becomes "0".
                    String questionflag = "0".equals(currentQuestion.getQuestionflag()) ? "1" : "0";
                    markQuestion(app.getProject().getApid(),
                            currentQuestion.getPapercode() + "",
                            currentQuestion.getQuestionnum(),
                            questionflag);
                    break;
                case R.id.ll_my_study:
                    // 回到学习首页
                    EventBus.getDefault().post(true, "REFRESH_INFO_ACTION");
                    finish();
                    break;
            }
        }
    };

    /**
     * Jumps from the directory dialog straight to a numbered question. Numbers beyond totalPage
     * are ignored, and when the page actually changes, onPageSelected saves and loads as usual.
     */
    private final QuestionNumbsAdapter.OnMenuItemClickListener mOnMenuItemClickListener = (v, pos, bean) -> {
        // 答案菜单点击切换问题回调
        menuDialog.dismiss();
        if (bean.getQuestionnum() > totalPage) {
            return;
        }
        mViewPager.setCurrentItem(bean.getQuestionnum() - 1, false);
    };

    // 轮播Item切换监听
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // 切换下一轮播前保存答案
            saveAnswer(false);
            // The position is zero-based and the request wants the question number, so position 2
            // requests question 3.
            getQuestionsForPaperId(app.getProject().getApid(), 1, position + 1);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Pages stay blank layouts until their question arrives. This adapter only inflates and
     * removes views in mPageViews; getQuestionsForPaperId does the binding.
     */
    private class QuestionPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return totalPage;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mPageViews.get(position, null);
            if (itemView == null) {
                itemView = LayoutInflater.from(ExamActivity.this)
                        .inflate(R.layout.layout_itempager_knowledge, mViewPager, false);
                mPageViews.put(position, itemView);
            }
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view from mPageViews means a page scrolled back into range is inflated
            // fresh and filled again by its question load.
            View itemView = mPageViews.get(position, null);
            if (itemView != null) {
                container.removeView(itemView);
                mPageViews.remove(position);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return o == view;
        }

    }

    /**
     * Not cancelable. Cancel closes the screen; confirm opens the photo screen in verification
     * mode, restarts the study count and marks the camera launch so the app switch is not
     * reported.
     */
    private void showTakePhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("需要拍照认证后才能够继续考试，请进行拍照认证");
        builder.setNegativeButton("取消", (dialog, which) -> finish());
        builder.setPositiveButton("认证", (dialog, which) -> {
            UserFacePhotoActivity.start(ExamActivity.this, "exam", "verification", FACE_REQUEST_CODE);
            playTime = System.currentTimeMillis();
            isGoCamera = true;
        });
        takePhotoDialog = builder.create();
        takePhotoDialog.show();
    }

    /**
     * Same flow as showTakePhotoDialog, but it opens the photo screen in sample-upload mode and
     * replaces takePhotoDialog.
     */
    private void showTakeUserFaceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("因开启了智能人脸识别功能，检测到您尚未上传过人脸样照，需上传自拍人脸照片后才可继续学习，请进行人脸样照上传");
        builder.setNegativeButton("取消", (dialog, which) -> finish());
        builder.setPositiveButton("拍摄", (dialog, which) -> {
            UserFacePhotoActivity.start(ExamActivity.this, "exam", "photo", FACE_REQUEST_CODE);
            playTime = System.currentTimeMillis();
            isGoCamera = true;
        });
        takePhotoDialog = builder.create();
        takePhotoDialog.show();
    }

    /**
     * 次数用完，是否续期
     */
    private void showRenewDialog() {
        // Both buttons close this screen; confirm also opens the recharge page in a
        // WebViewActivity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您的培训考核次数已经用完，是否需要增加次数？");
        builder.setNegativeButton("取消", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            finish();
        });
        builder.setPositiveButton("立即增加", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            finish();
            // 跳转到缴费页面
            WebViewActivity.start(ExamActivity.this, "", "http://pay.example/unipay/recharge?rechargeType=3");
        });
        builder.create().show();
    }

    /**
     * 查询机构缴费规则
     */
    private void queryOrgPayRule(int apid) {
        // Passes apid and 3 to getOrgRuleForPay. The renew dialog appears only if a rule named
        // pay_recharge has result "1"; otherwise the user is told the count is used up and the
        // screen closes. onComplete hides the loading dialog.
        showLoadingDialog();
        getOrgRuleForPay(apid, 3, new OnRequestCallback<List<RuleBean>>() {
            @Override
            public void onSuccess(List<RuleBean> response) {
                boolean isOpenPayRule = false;
                for (RuleBean rule : response) {
                    if ("pay_recharge".equals(rule.getRule_name())
                            && "1".equals(rule.getRule_result())) {
                        isOpenPayRule = true;
                        break;
                    }
                }
                if (isOpenPayRule) {
                    showRenewDialog();
                } else {
                    toast("您的知识点练习次数已经用完！");
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                onRequestError(e);
            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }
        }, new TypeToken<JrResponse<List<RuleBean>>>() {
        }.getType());
    }

    /**
     * Returns true after showing the times-apply dialog when TimesApplyHelper recognises the error
     * for the given sub-module, telling the caller to stop. false leaves the error to the caller.
     */
    private boolean handleTimesApplyError(APIException e, String subModuleEn) {
        if (!TimesApplyHelper.isTimesApplyCode(e, subModuleEn)) {
            return false;
        }
        TimesApplyHelper.showTimesApplyDialog(this, subModuleEn);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Saves before asking, so the answer is kept whether the user stays or leaves. The default
        // back behaviour is never invoked; only the exit button finishes.
        saveAnswer(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要退出考试页面？");
        builder.setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss());
        builder.setPositiveButton("退出", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            // Tells the caller the practice was left unfinished by posting false.
            if ("2".equals(special)) {
                // 随堂练习未完成即退出
                EventBus.getDefault().post(false, "PRACTICE_EXE_IN_CLASS_SUBMIT_ACTION");
            }
            // 刷新我的信息
            EventBus.getDefault().post(true, "REFRESH_INFO_ACTION");
            finish();
        });
        builder.create().show();
    }

    /**
     * 人脸照片上传成功回调，关闭弹框并刷新当前题目
     *
     * @param result FACE_REQUEST_CODE
     */
    @Subscriber(tag = "UPLOAD_PIC_SCUS_ACTION")
    private void onTakePhotoScus(FaceVerifyResult result) {
        // Restarts the study count so photo time is not reported. It then retries whichever load
        // failed, chosen by getQuestionType, for the question at the pager position + 1.
        if (result.requestCode == FACE_REQUEST_CODE) {
            playTime = System.currentTimeMillis();
            Log.d("Exam", "上传图片成功：" + result.faceImgFile.getPath());
            if (takePhotoDialog != null) {
                takePhotoDialog.dismiss();
            }
            // 刷新一下当前界面
            if (getQuestionType == 0) {
                getQuestions(app.getProject().getApid(), 1, mViewPager.getCurrentItem() + 1);
            } else {
                getQuestionsForPaperId(app.getProject().getApid(), 1, mViewPager.getCurrentItem() + 1);
            }
        }
    }

    /**
     * 人脸照片上传失败回调，重新弹出拍照认证框
     *
     * @param result FACE_REQUEST_CODE
     */
    @Subscriber(tag = "UPLOAD_PIC_FAIL_ACTION")
    private void onTakePhotoFail(FaceVerifyResult result) {
        // Reopens the verification dialog, so the screen stays blocked until a photo succeeds or
        // the user cancels.
        if (result.requestCode == FACE_REQUEST_CODE) {
            showTakePhotoDialog();
        }
    }

    @Subscriber(tag = "SAVE_FACE_PIC_SCUS_ACTION")
    private void onSaveFacePhotoScus(FaceVerifyResult result) {
        // Same handling as onTakePhotoScus, for the face-sample upload.
        if (result.requestCode == FACE_REQUEST_CODE) {
            playTime = System.currentTimeMillis();
            if (takePhotoDialog != null) {
                takePhotoDialog.dismiss();
            }
            // 刷新一下当前界面
            if (getQuestionType == 0) {
                getQuestions(app.getProject().getApid(), 1, mViewPager.getCurrentItem() + 1);
            } else {
                getQuestionsForPaperId(app.getProject().getApid(), 1, mViewPager.getCurrentItem() + 1);
            }
        }
    }

    @Subscriber(tag = "SAVE_FACE_PIC_FAIL_ACTION")
    private void onSaveFacePhotoFail(FaceVerifyResult result) {
        // Reopens the face-sample dialog so the user can try again or leave.
        if (result.requestCode == FACE_REQUEST_CODE) {
            showTakeUserFaceDialog();
        }
    }

    /**
     * 随堂练习，一题一答，每道题60秒内如果没有答题就自动跳到下一题或者自动交卷
     */
    private void startExamSurplusTimer() {
        LogUtils.d("开始倒计时");
        // Any previous countdown is cancelled first, so repeated calls never run two at once.
        if (examTimer != null) {
            examTimer.cancel();
            examTimer = null;
        }
        if (examTask != null) {
            examTask.cancel();
            examTask = null;
        }
        examTimer = new Timer();
        examTask = new TimerTask() {
            @Override
            public void run() {
                LogUtils.d("倒计时 - " + examTimeSurplus);
                // The decrement happens on the Timer thread; the check and the UI update run on
                // the main thread.
                examTimeSurplus--;
                runOnUiThread(() -> {
                    // At zero, the last question is submitted with the force mark; otherwise the
                    // next button is clicked, which saves and moves on. For example, question 5 of
                    // 5 submits, while question 2 of 5 moves to 3.
                    if (examTimeSurplus <= 0) {
                        if (currentQuestion != null && questionNumbList != null
                                && currentQuestion.getQuestionnum() == questionNumbList.size()) {
                            // 已经是最后一题了，交卷
                            saveAnswer(true, true);
                        } else {
                            if (mLlQuestionNext != null) {
                                mLlQuestionNext.performClick();
                            }
                        }
                        // Reset here as well as on each load, so a slow or failed load still gets
                        // a fresh 60 seconds.
                        examTimeSurplus = 60;
                    } else {
                        LogUtils.d("正式考试倒计时更改界面 - " + examTimeSurplus);
                        mTvExamTimer.setText(String.format(Locale.getDefault(), "本题剩余%d秒", examTimeSurplus));
                    }
                });
            }
        };
        examTimer.schedule(examTask, 1000L, 1000L);
    }

    /**
     * Also zeroes examTimeSurplus; only onDestroy calls it.
     */
    private void stopExamShowTimer() {
        if (examTimer != null) {
            examTimer.cancel();
            examTimer = null;
        }
        if (examTask != null) {
            examTask.cancel();
            examTask = null;
        }
        examTimeSurplus = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause(); // 暂停视频（在这里不销毁播放器和进度）
        }
    }

    @Override
    public void finish() {
        // Stops the auto-commit poll, the total countdown and the study reporter as soon as finish
        // is called, including the delayed finish after a submit. The per-question countdown is
        // left to onDestroy.
        super.finish();
        stopExamAutoCommitTimers();
        stopTimer();
        if (autoCommitResultDialog != null && autoCommitResultDialog.isShowing()) {
            autoCommitResultDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the stops from finish. Each stop method checks for null and clears its fields,
        // so a second call does nothing.
        stopExamAutoCommitTimers();
        stopExamShowTimer();
        stopTimer();
        if (mVideoView != null) {
            mVideoView.stopPlayback(); // 清除所有播放状态，释放内存
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a return from the background, the remaining time is fetched again so the local
        // countdown follows the server. It is skipped when auto-commit never started.
        if (isCreated && autoCommitStarted) {
            queryExamCommitStatus(true);
        }
    }

    /**
     * 计时
     */
    private void startTimer() {
        // The start is posted from init, so it may come after the screen is gone.
        if (isDestroyed()) return;
        // stopTimer runs first, so only one reporter is active.
        stopTimer();
        playTime = System.currentTimeMillis();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    // Whole seconds since playTime; Math.abs lets a clock moved backwards still
                    // reach 30. Nothing is sent while a face or confirm dialog is showing, and
                    // playTime is reset before the request, so the next report waits another 30
                    // seconds.
                    long timer = (System.currentTimeMillis() - playTime) / 1000L;
                    if (app.getProject() != null
                            && Math.abs(timer) >= 30
                            && !hasDialogShowing()) {
                        playTime = System.currentTimeMillis();
                        updatePlayTimeReq();
                    }
                });
            }
        };
        mTimer.schedule(mTimerTask, 1000L, 1000L);
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * 30秒发送一次学习时长到后台
     */
    private void updatePlayTimeReq() {
        // Reports with the current paperId. The two face codes reopen their dialogs, 40530 shows
        // the confirm dialog whose button calls signInDialogRequest, other API codes are ignored,
        // and non-API errors close the screen.
        HTTP_HELPER.userStudyTimeRecordReq(getProjectApId(), app.getKjId(), paperId, 5)
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSubNext(Map<String, Object> model) {
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        if (e instanceof APIException) {
                            int code = ((APIException) e).getCode();
                            if (code == 40510) {
                                // 需要拍照认证
                                showTakePhotoDialog();
                            } else if (code == 40512) {
                                // 尚未上传人脸样照
                                showTakeUserFaceDialog();
                            } else if (code == 40530) {
                                // 弹出确认框
                                show15sConfirmDialog(e.getMessage(), () -> signInDialogRequest());
                            }
                        } else {
                            onRequestError(e);
                            finish();
                        }
                    }
                });
    }

    private void show15sConfirmDialog(String message, INormalCallBack callBack) {
        // 15秒验证
        if (m15sTimerDialog != null && m15sTimerDialog.isShowing()) {
            return;
        }
        // The dialog is not cancelable, so its confirm button is the only way out, and
        // hasDialogShowing pauses study reports while it is up.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_timer_confirm, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        m15sTimerDialog = builder.create();
        m15sTimerDialog.setView(view);
        TextView tvMessage = view.findViewById(R.id.tv_dialog_message);
        tvMessage.setText(message);
        TextView tvConfirm = view.findViewById(R.id.tv_dialog_confirm);
        tvConfirm.setOnClickListener(v -> {
            if (m15sTimerDialog != null) {
                m15sTimerDialog.dismiss();
            }
            if (callBack != null) {
                callBack.callBack();
            }
            playTime = System.currentTimeMillis(); // 确认后，即开始累计新的30秒
        });
        m15sTimerDialog.show();
    }

    /**
     * 15s履约接口
     */
    private void signInDialogRequest() {
        // On success, playTime restarts the 30-second count; on failure the screen closes.
        showLoadingDialog();
        HTTP_HELPER.verifyCourseSignInDialogReq(getProjectApId(), "exam", 0, 0)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSubNext(Map<String, Object> result) {
                        playTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                        finish();
                    }
                });
    }

    /**
     * Checks only the face dialog and the confirm dialog; the timeout prompt and renew dialog do
     * not pause reporting.
     */
    private boolean hasDialogShowing() {
        return (takePhotoDialog != null && takePhotoDialog.isShowing())
                || (m15sTimerDialog != null && m15sTimerDialog.isShowing());
    }

    /**
     * 培训考核切换后台统计
     */
    public void switchCountForExam() {
        // Does nothing when switchMaxCount is 0. Otherwise the first call after a camera launch
        // only clears isGoCamera, and each later call is reported through examLimitRequest.
        if (switchMaxCount > 0) {
            if (isGoCamera) {
                isGoCamera = false;
            } else {
                examLimitRequest();
            }
        }
    }

    private void examLimitRequest() {
        if (switchMaxCount == 0) {
            return;
        }
        addSubscription(
                HTTP_HELPER.commonExamLimitReq(getProjectApId(), paperId, switchMaxCount)
                        .subscribe(new RxSubscriber<Map<String, Object>>() {
                            @Override
                            public void onSubNext(Map<String, Object> result) {
                            }

                            @Override
                            public void onSubError(Throwable e) {
                                if (e instanceof APIException) {
                                    int code = ((APIException) e).getCode();
                                    // 60061 submits the paper with the force mark directly,
                                    // without saving the current answer first.
                                    if (code == 60061) {
                                        // 自动交卷
                                        submitPaper(app.getProject().getApid(), true);
                                    } else {
                                        onRequestError(e);
                                    }
                                } else {
                                    onRequestError(e);
                                }
                            }
                        }));
    }

    private void startExamAutoCommitIfNeeded() {
        // Starts once per screen, only after paperId is known and the rules config enables
        // auto-commit: one immediate status query, then a poll every 30 seconds.
        if (autoCommitStarted) {
            return;
        }
        if (paperId <= 0 || !ExamAutoCommitHelper.isCommonExamAutoCommitEnabled(app.getRulesConfig().examAutoCommitRule)) {
            return;
        }
        autoCommitStarted = true;
        queryExamCommitStatus(true);
        startExamCommitStatusTimer();
    }

    private void queryExamCommitStatus(boolean useServerTime) {
        // Skipped until paperId is set. A failed query is only logged; the next poll or onResume
        // tries again.
        if (paperId <= 0 || app.getProject() == null) {
            return;
        }
        addSubscription(
                HTTP_HELPER.getExamCommitStatusReq(app.getProject().getApid(), paperId)
                        .subscribe(new RxSubscriber<ExamCommitStatusBean>() {
                            @Override
                            public void onSubNext(ExamCommitStatusBean result) {
                                handleExamCommitStatus(result, useServerTime);
                            }

                            @Override
                            public void onSubError(Throwable e) {
                                LogUtils.e("培训考核查询试卷剩余时间失败：" + e.getMessage());
                            }
                        }));
    }

    private void handleExamCommitStatus(ExamCommitStatusBean result, boolean useServerTime) {
        // Priority order: an existing result opens the result screen, then a commit request from
        // the server forces submission, then a remaining time updates the countdown.
        if (result == null) {
            return;
        }
        if (result.hasCommittedResult()) {
            goExamResultWithAutoCommitPromptIfNeeded(result);
            return;
        }
        if (result.shouldCommit()) {
            forceSubmitByExamTimeout();
            return;
        }
        if (result.getTime() == null) {
            return;
        }
        // Negative times are clamped to 0. For example, -5 shows 0, stores no deadline, and the
        // next tick submits.
        int seconds = Math.max(0, result.getTime().intValue());
        examTotalTimeSurplus = seconds;
        recordAutoCommitDeadline(examTotalTimeSurplus);
        updateExamTotalTimerText();
        // Every call shown passes true, so each poll restarts the one-second countdown from the
        // server value.
        if (useServerTime || examTotalTimer == null) {
            startExamTotalSurplusTimer();
        }
    }

    private void startExamCommitStatusTimer() {
        // First tick after 30 seconds, then every 30. The interval runs on the io scheduler and
        // delivers on the main thread, where the status request is started.
        stopExamCommitStatusTimer();
        examCommitStatusTimerSub = new RxSubscriber<Long>() {
            @Override
            public void onSubNext(Long model) {
                queryExamCommitStatus(true);
            }

            @Override
            public void onSubError(Throwable e) {
                LogUtils.e("培训考核轮询试卷剩余时间失败：" + e.getMessage());
            }
        };
        addSubscription(Observable.interval(30, 30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(examCommitStatusTimerSub));
    }

    private void startExamTotalSurplusTimer() {
        // Continues from the current examTotalTimeSurplus. Each second it decrements and, once the
        // value is 0 or below, forces submission instead of updating the text; with 2 left, the
        // next tick shows 1 and the one after submits.
        stopExamTotalTimer();
        examTotalTimer = new Timer();
        examTotalTask = new TimerTask() {
            @Override
            public void run() {
                examTotalTimeSurplus--;
                runOnUiThread(() -> {
                    if (examTotalTimeSurplus <= 0) {
                        forceSubmitByExamTimeout();
                        return;
                    }
                    updateExamTotalTimerText();
                });
            }
        };
        examTotalTimer.schedule(examTotalTask, 1000L, 1000L);
    }

    private void updateExamTotalTimerText() {
        // Text and warning colour come from ExamAutoCommitHelper. The view becomes visible only
        // once a remaining time is known.
        if (mTvExamTotalTimer == null) {
            return;
        }
        mTvExamTotalTimer.setVisibility(View.VISIBLE);
        mTvExamTotalTimer.setText(ExamAutoCommitHelper.formatRemainingTimeText(examTotalTimeSurplus));
        int colorRes = ExamAutoCommitHelper.shouldWarnRemainingTime(examTotalTimeSurplus)
                ? R.color.colorTintRed : R.color.black;
        mTvExamTotalTimer.setTextColor(getResources().getColor(colorRes));
    }

    private void forceSubmitByExamTimeout() {
        // Stops both auto-commit timers and stores the force mark before saving and submitting, so
        // shouldShowAutoCommitResultPrompt can see that this paper was submitted on timeout.
        if (autoSubmitting) {
            return;
        }
        autoSubmitting = true;
        stopExamCommitStatusTimer();
        stopExamTotalTimer();
        markAutoCommitForceSubmit();
        saveAnswer(true, true);
    }

    private void goExamResultWithAutoCommitPromptIfNeeded(ExamCommitStatusBean statusBean) {
        // Used when the server already holds a result. The result screen opens from the status
        // values, behind the timeout prompt when the stored deadline and force mark call for it.
        ExamPaperResult result = buildExamPaperResult(statusBean);
        if (shouldShowAutoCommitResultPrompt()) {
            showAutoCommitResultDialog(() -> goExamResult(result));
            return;
        }
        goExamResult(result);
    }

    private ExamPaperResult buildExamPaperResult(ExamCommitStatusBean statusBean) {
        // A missing score or result becomes 0, and type 0 matches what a normal submission sets
        // before opening the result screen.
        ExamPaperResult result = new ExamPaperResult();
        result.setScore(statusBean.getScore() == null ? 0.0F : statusBean.getScore().floatValue());
        result.setResult(statusBean.getResult() == null ? 0 : statusBean.getResult().intValue());
        result.setType(0);
        return result;
    }

    private void goExamResult(ExamPaperResult result) {
        // Same cleanup as goSubmitExamResult, but it finishes at once and never posts the practice
        // event.
        stopExamAutoCommitTimers();
        clearAutoCommitState();
        ExamResultActivity.start(this, result);
        EventBus.getDefault().post(true, "REFRESH_INFO_ACTION");
        finish();
    }

    private void showAutoCommitResultDialog(Runnable confirmAction) {
        // Timers are stopped before the early return, so even a repeated call leaves no countdown
        // running. The dialog cannot be cancelled, so the action runs only when the user confirms.
        stopExamAutoCommitTimers();
        if (autoCommitResultDialog != null && autoCommitResultDialog.isShowing()) {
            return;
        }
        autoCommitResultDialog = new AlertDialog.Builder(this)
                .setMessage("考试时间已到，已自动交卷")
                .setPositiveButton("确定", (dialog, which) -> confirmAction.run())
                .create();
        autoCommitResultDialog.setCancelable(false);
        autoCommitResultDialog.setCanceledOnTouchOutside(false);
        autoCommitResultDialog.show();
    }

    private void recordAutoCommitDeadline(int remainSeconds) {
        // Stores an absolute deadline in milliseconds: 600 seconds left at time T gives T +
        // 600000. The 1000L keeps the multiplication in long arithmetic, and zero or negative time
        // leaves any earlier value in place.
        if (remainSeconds <= 0 || paperId <= 0) {
            return;
        }
        sp.edit().putLong(getAutoCommitDeadlineKey(),
                System.currentTimeMillis() + remainSeconds * 1000L).apply();
    }

    private void markAutoCommitForceSubmit() {
        if (paperId <= 0) {
            return;
        }
        sp.edit().putBoolean(getAutoCommitForceMarkKey(), true).apply();
    }

    private boolean shouldShowAutoCommitResultPrompt() {
        // Reads both keys with defaults 0 and false, so a paper with nothing stored passes those
        // defaults to the helper along with the current time.
        if (paperId <= 0) {
            return false;
        }
        return ExamAutoCommitHelper.shouldShowAutoCommitResultPrompt(
                sp.getLong(getAutoCommitDeadlineKey(), 0L),
                sp.getBoolean(getAutoCommitForceMarkKey(), false),
                System.currentTimeMillis());
    }

    private void clearAutoCommitState() {
        // Removes both keys together; it needs paperId because the keys are built from it.
        if (paperId <= 0) {
            return;
        }
        sp.edit()
                .remove(getAutoCommitDeadlineKey())
                .remove(getAutoCommitForceMarkKey())
                .apply();
    }

    private String getAutoCommitDeadlineKey() {
        // Keys are per paper. Both pass false and paperId to buildAutoCommitStateKey and differ
        // only in prefix, so the deadline and mark for one paper stay paired.
        return "EXAM_AUTO_COMMIT_DEADLINE_"
                + ExamAutoCommitHelper.buildAutoCommitStateKey(false, paperId);
    }

    private String getAutoCommitForceMarkKey() {
        return "EXAM_AUTO_COMMIT_FORCE_MARK_"
                + ExamAutoCommitHelper.buildAutoCommitStateKey(false, paperId);
    }

    private void stopExamAutoCommitTimers() {
        stopExamCommitStatusTimer();
        stopExamTotalTimer();
    }

    private void stopExamCommitStatusTimer() {
        // Unsubscribing ends the interval. The field is cleared either way so
        // startExamCommitStatusTimer can create a new subscriber.
        if (examCommitStatusTimerSub != null && !examCommitStatusTimerSub.isUnsubscribed()) {
            examCommitStatusTimerSub.unsubscribe();
        }
        examCommitStatusTimerSub = null;
    }

    private void stopExamTotalTimer() {
        // Cancels and nulls both the Timer and its task. examTotalTimeSurplus is kept, so a later
        // start continues from it.
        if (examTotalTimer != null) {
            examTotalTimer.cancel();
            examTotalTimer = null;
        }
        if (examTotalTask != null) {
            examTotalTask.cancel();
            examTotalTask = null;
        }
    }

    /**
     * 获取案例题材料内容
     */
    private void getAnliQuestionContentRequest(XRichText mTvContent, int questionId) {
        // Fetches the case material for questionId, hides the loading dialog when the text arrives
        // and makes the view visible; errors go to onRequestError.
        showLoadingDialog();
        HTTP_HELPER.getQuestionContentReq(getProjectApId(), questionId)
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void onSubNext(String model) {
                        hideLoadingDialog();
                        // The view belongs to the page that made the request, so a late reply
                        // fills that page even if the user has moved on.
                        if (mTvContent != null) {
                            // 段落缩进等显示
                            LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(DisplayUtils.dp2px(ExamActivity.this, 16), 0);
                            SpannableString str = new SpannableString(model);
                            str.setSpan(span, 0, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            mTvContent.text(str.toString());
                            mTvContent.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                });
    }
}
