/*
 * A paged practice screen for the questions under one outline: it shows one question per ViewPager
 * page, takes answers in one of four modes and reports them to the server. After startup reads the
 * intent extras, the screen loads either the first collected question or the page saved as
 * progress. Each move to another page first submits the outgoing answer through saveAnswer. Its
 * callback then updates the answer directory and requests the new page's question, which
 * bindDataToViews wires into that page's views and the shared view fields. Server error codes open
 * verification or captcha dialogs; their EventBus results reload either the saved progress or the
 * current page, as isGetCurrent selects. A timer reports study time, and a MediaPlayer reads
 * questions aloud in voice mode.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.droidlover.xrichtext.XRichText;
import cn.welvarex.liveness.activity.LiveTakeResult;
import cn.welvarex.liveness.activity.MainTestActivity;

import com.google.gson.reflect.TypeToken;
import com.fenmefen.android.R;
import com.fenmefen.android.adapter.KnowledgeNumbsAdapter;
import com.fenmefen.android.adapter.OptionsAdapter;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.AiAnalysisResult;
import com.fenmefen.android.entity.CompleteInfoConfig;
import com.fenmefen.android.entity.FaceVerifyResult;
import com.fenmefen.android.entity.ImageCodeBean;
import com.fenmefen.android.entity.KnowledgeListBean;
import com.fenmefen.android.entity.KnowledgeNumbsResult;
import com.fenmefen.android.entity.KonwledgeQuestionBean;
import com.fenmefen.android.entity.OptionBean;
import com.fenmefen.android.entity.RuleBean;
import com.fenmefen.android.http.JrResponse;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.http.error.APIException;
import com.fenmefen.android.interfaces.INormalCallBack;
import com.fenmefen.android.interfaces.OnRequestCallback;
import com.fenmefen.android.utils.JrUtils;
import com.fenmefen.android.utils.RSAUtils;
import com.fenmefen.android.utils.TimesApplyHelper;
import com.fenmefen.android.widget.AlwaysVisibleMediaController;
import com.fenmefen.android.widget.KnowledgeNumbsDialog;
import com.fenmefen.android.widget.QuestionsFilterPop;
import com.fenmefen.core.utils.AppUtils;
import com.fenmefen.core.utils.DisplayUtils;
import com.fenmefen.core.utils.HtmlUtils;
import com.fenmefen.core.utils.ImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The activity implements the filter pop's click listener, so choosing a question type arrives in
 * onPopClick. currentMode numbers the radio-group modes: 1 for the practice item, 2 for remember,
 * 3 for help (AI analysis) and 4 for voice.
 */
public class KnowledgeExeActivity extends JRBaseActivity implements QuestionsFilterPop.OnPopClickListener {

    private static final int ZHIJIAN_FACE_REQUEST_CODE = 10006;
    /**
     * A successful face save with this code opens the ID-card photo screen instead of reloading a
     * question.
     */
    private static final int ZHIJIAN_PHOTO_IDCARD_REQUEST_CODE = 10008;
    private static final int FACE_REQUEST_CODE = 10005; // 人脸上传页面的请求码
    private static final int ZHIJIAN_LIVE_REQUEST_CODE = 10007; // 直间活体检测的请求码
    /**
     * The page count the adapter reports. It stays 0 until a question response arrives, and it is
     * the upper bound that the skip dialog, the next tab and voice auto-advance compare against.
     */
    private int totalPage = 0;
    private QuestionPageAdapter mPageAdapter;
    /**
     * Page views keyed by zero-based page index. initViewPager and getQuestionForNumb may inflate
     * one before the pager asks for it; instantiateItem reuses that view, and destroyItem drops
     * the entry.
     */
    private SparseArray<View> mPageViews = new SparseArray<>(); // 缓存页面View
    private QuestionsFilterPop mFilterPop; // 题目筛选器
    /**
     * Built in init from the stored account, the project apid and the outline number. Typed
     * filters append "_" plus stlx, so each question type keeps its own saved page.
     */
    private String PROGRESS_NUM_KEY;
    /**
     * Holds whichever verification dialog was shown last: take-photo, upload-face, complete-info,
     * live-detect or ID-card. hasDialogShowing checks it so the study timer does not report while
     * one is open.
     */
    private AlertDialog takePhotoDialog; // 拍照认证弹窗

    /**
     * Sent with every question and directory request. init sets it to 2 for type codes "1002" and
     * "1008", to 1 for "1003", and otherwise leaves it at 0.
     */
    private int flag = 0;
    /**
     * The question-type filter sent to the server. An empty string means all types; init takes it
     * from the intent, and onPopClick replaces it.
     */
    private String stlx = "";
    /**
     * Answer directory indexed by getNu() - 1. It stays null until getKnowledgeQuestionListRequest
     * succeeds, and onPopClick sets it back to null so the list for the new filter is fetched.
     */
    private List<KnowledgeListBean> questionNumbList;

    TextView mTvNavbarActionRight;
    ViewPager mViewPager;
    TextView mTvQuestionType;
    ImageView mIvAnswerShowHide;
    TextView mTvAnswerShowHide;
    ImageView mIvVoiceState;
    TextView mTvVoiceState;
    ImageView mIvTabCollectIcon;
    TextView mTvTabCollectText;
    LinearLayout mLlQuestionDir;
    LinearLayout mLlQuestionAnalysis;
    LinearLayout mLlQuestionAnalysisAi;
    LinearLayout mLlTabSkip;
    LinearLayout mLlTabCollect;
    LinearLayout mLlTabVoice;
    RadioGroup mRgMode;
    RadioButton mRbModeItemExe;
    RadioButton mRbModeItemRemember;
    RadioButton mRbModeItemHelp;
    RadioButton mRbModeItemVoice;
    LinearLayout mBtnAnalysisAi;
    private TextView mTvAiAnalysisContent;
    private TextView mTvAiAnalysisTips;
    private TextView mTvAiBtnText;
    Button mBtnWatchAnswer;
    LinearLayout mLlShowHideUserAnswer;
    private LinearLayout mLlQuestionAnswerCount;
    private LinearLayout mllAnswers;
    private LinearLayout mLlUserAnswer;
    private LinearLayout mLlRelAnswer;
    private TextView mTvQuestionSuggest1;
    private TextView mTvQuestionSuggest2;
    /**
     * The question last bound by bindDataToViews. saveAnswer, the tab handlers and the mode
     * listener all read it, and while it is null they do nothing.
     */
    private KonwledgeQuestionBean currentQuestion;

    /**
     * The last AI analysis response. Its getTotalTimes() is sent with the next analysis request,
     * and 0 is sent while no response has arrived yet.
     */
    private AiAnalysisResult aiAnalysisResult;
    private OptionsAdapter mOptionsAdapter;
    /**
     * Epoch milliseconds when the current question was bound. recordStayTimeReq turns the time
     * since then into seconds.
     */
    private long stayTime;
    /**
     * The baseline for the study-time timer. The timer reports once 30 seconds have passed since
     * this moment, and dialog actions reset it so the wait restarts from then.
     */
    private long playTime;
    private VideoView mVideoView;
    /**
     * When true, the next successful question response rebuilds the pager through initViewPager
     * and clears this flag. The filter change and un-collecting in collect mode set it.
     */
    private boolean resetAdapterAfterRequest;

    private KnowledgeNumbsDialog menuDialog;
    private boolean isOpQuestion;
    private boolean isOftenQuestion;
    /**
     * Chooses the reload path after a verification step succeeds. true calls getCurrentQuestion
     * again, and false reloads the page at the pager's current position.
     */
    private boolean isGetCurrent;
    /**
     * Toggled by the my-study tab. It decides whether the answer panel of an already answered
     * question is shown, and it keeps its value from one question to the next.
     */
    private boolean showUserAnswer = true;

    private int currentMode = 1;//当前模式
    /**
     * The answer picked in mode 1, saved when switching to another mode so it can be reselected on
     * return. It is cleared to "" for each newly loaded question.
     */
    private String mode1TempAnswer;//用于保存模式切换时的答案
    private Timer mTimer;
    private TimerTask mTimerTask;
    private AlertDialog m15sTimerDialog;
    private MediaPlayer audioPlayer;
    private String outlineNum;
    private AlertDialog mVerCodeDialog;
    /**
     * Set from the PARAM_QUESTION_COLLECT extra. It sends "1" with question and directory
     * requests, skips progress restore and the directory, and makes un-collecting reload the
     * current position.
     */
    private boolean collectMode;

    /**
     * Opens the screen for one outline with no type filter. The extra key, spelled
     * "PARAM_OUTELINE_NUM", must match the one init reads.
     */
    public static void start(Context context, String outlineNum) {
        Intent intent = new Intent(context, KnowledgeExeActivity.class);
        intent.putExtra("PARAM_OUTELINE_NUM", outlineNum);
        context.startActivity(intent);
    }

    /**
     * Also passes a type code in PARAM_QUESTION_TYPE, which init maps to a title and to the flag
     * and feature switches.
     */
    public static void start(Context context, String outlineNum, String stlx) {
        Intent intent = new Intent(context, KnowledgeExeActivity.class);
        intent.putExtra("PARAM_OUTELINE_NUM", outlineNum);
        intent.putExtra("PARAM_QUESTION_TYPE", stlx);
        context.startActivity(intent);
    }

    /**
     * Opens the outline's collected questions. init then loads page 1 directly instead of
     * restoring saved progress.
     */
    public static void startWithCollect(Context context, String outlineNum) {
        Intent intent = new Intent(context, KnowledgeExeActivity.class);
        intent.putExtra("PARAM_OUTELINE_NUM", outlineNum);
        intent.putExtra("PARAM_QUESTION_COLLECT", true);
        context.startActivity(intent);
    }

    /**
     * Binds the fixed toolbar and tab views and their listeners, and creates the directory dialog.
     * The per-page fields such as mllAnswers stay null until bindDataToViews assigns them from a
     * page view.
     */
    @Override
    protected void initViews() {
        super.initViews();
        mTvNavbarActionRight = (TextView) findViewById(R.id.tv_navbar_action_right);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTvQuestionType = (TextView) findViewById(R.id.tv_question_type);
        mIvAnswerShowHide = (ImageView) findViewById(R.id.iv_answer_show_hide);
        mTvAnswerShowHide = (TextView) findViewById(R.id.tv_answer_show_hide);
        mIvVoiceState = (ImageView) findViewById(R.id.iv_voice_state);
        mTvVoiceState = (TextView) findViewById(R.id.tv_voice_state);
        mIvTabCollectIcon = (ImageView) findViewById(R.id.iv_tab_collect_icon);
        mTvTabCollectText = (TextView) findViewById(R.id.tv_tab_collect_text);
        mLlQuestionDir = (LinearLayout) findViewById(R.id.ll_question_dir);
        mLlTabSkip = (LinearLayout) findViewById(R.id.ll_tab_skip);
        mLlTabCollect = (LinearLayout) findViewById(R.id.ll_tab_collect);
        mLlTabVoice = (LinearLayout) findViewById(R.id.ll_tab_voice);
        mRgMode = (RadioGroup) findViewById(R.id.rg_mode);
        mRbModeItemExe = (RadioButton) findViewById(R.id.rb_mode_item_exe);
        mRbModeItemRemember = (RadioButton) findViewById(R.id.rb_mode_item_remember);
        mRbModeItemHelp = (RadioButton) findViewById(R.id.rb_mode_item_help);
        mRbModeItemVoice = (RadioButton) findViewById(R.id.rb_mode_item_voice);
        mLlShowHideUserAnswer = (LinearLayout) findViewById(R.id.ll_tab_mystudy);

        // 设置监听器
        findViewById(R.id.ll_tab_type).setOnClickListener(onClickListener);
        findViewById(R.id.ll_tab_previous).setOnClickListener(onClickListener);
        findViewById(R.id.ll_tab_next).setOnClickListener(onClickListener);
        findViewById(R.id.ll_tab_mystudy).setOnClickListener(onClickListener);
        findViewById(R.id.ll_tab_skip).setOnClickListener(onClickListener);
        findViewById(R.id.ll_tab_collect).setOnClickListener(onClickListener);
        findViewById(R.id.ll_question_dir).setOnClickListener(onClickListener);
        findViewById(R.id.ll_tab_voice).setOnClickListener(onClickListener);
        menuDialog = new KnowledgeNumbsDialog(this);
        menuDialog.setOnItemClickListener(mOnMenuItemClickListener);

        // Each branch sets currentMode before checking currentQuestion. A mode picked before any
        // question loads is then applied by bindDataToViews. The unguarded per-page fields are
        // safe to touch past that check, because bindDataToViews assigns them before it sets
        // currentQuestion.
        mRgMode.setOnCheckedChangeListener((radioGroup, checkId) -> {
            if (checkId == R.id.rb_mode_item_exe) {
                // 做题模式
                currentMode = 1;
                // With no question bound yet the mode is kept for the next one that loads.
                if (currentQuestion == null) return;
                // Back in practice mode the options become editable again, and the selection made
                // before leaving mode 1 is restored from mode1TempAnswer.
                if (mOptionsAdapter != null) {
                    mOptionsAdapter.setReadOnly(false);
                    mOptionsAdapter.setSelectedByAnswer(mode1TempAnswer);
                }
                // 还原做题模式时显示内容
                if (TextUtils.isEmpty(currentQuestion.getAnswer()) && TextUtils.isEmpty(mode1TempAnswer)) {
                    if (mllAnswers != null) mllAnswers.setVisibility(View.GONE);
                    if (mLlQuestionAnswerCount != null) mLlQuestionAnswerCount.setVisibility(View.GONE);
                    if (mLlQuestionAnalysis != null) mLlQuestionAnalysis.setVisibility(View.GONE);
                    if (mOptionsAdapter != null && !mOptionsAdapter.isSingleChoice()) {
                        if (mBtnWatchAnswer != null) mBtnWatchAnswer.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mLlUserAnswer != null) mLlUserAnswer.setVisibility(View.VISIBLE);
                    if (mLlQuestionAnalysis != null && !TextUtils.isEmpty(currentQuestion.getStjx()))
                        mLlQuestionAnalysis.setVisibility(View.VISIBLE);
                    if (mLlQuestionAnswerCount != null && !TextUtils.isEmpty(currentQuestion.getCorrectRatio()))
                        mLlQuestionAnswerCount.setVisibility(View.VISIBLE);
                }
                if (mBtnAnalysisAi != null) {
                    mBtnAnalysisAi.setVisibility(View.GONE);
                }
                if (mLlQuestionAnalysisAi != null) {
                    mLlQuestionAnalysisAi.setVisibility(View.GONE);
                }
                // 如果本地缓存了的AI的解析数据，显示出来
                if (!TextUtils.isEmpty(currentQuestion.getAiJx())) {
                    mTvAiAnalysisContent.setVisibility(View.VISIBLE);
                    mTvAiAnalysisTips.setVisibility(View.VISIBLE);
                } else {
                    mTvAiAnalysisContent.setVisibility(View.GONE);
                    mTvAiAnalysisTips.setVisibility(View.GONE);
                }
                mLlTabVoice.setVisibility(View.GONE);
                mLlShowHideUserAnswer.setVisibility(View.VISIBLE);
                // Stops any voice-mode playback. Only voice mode shows the voice tab, hidden just
                // above.
                stopAudio();
            } else if (checkId == R.id.rb_mode_item_remember) {
                // 记忆模式
                currentMode = 2;
                if (currentQuestion == null) return;
                // Remember mode saves the practice answer first, then locks the options and
                // selects the getStda() value, so the user cannot answer and sees the reference
                // choice.
                if (mOptionsAdapter != null) {
                    mode1TempAnswer = mOptionsAdapter.getAnswer();
                    mOptionsAdapter.setReadOnly(true);
                    mOptionsAdapter.setSelectedByAnswer(currentQuestion.getStda());
                }
                if (mBtnWatchAnswer != null) mBtnWatchAnswer.setVisibility(View.GONE);
                if (mllAnswers != null) mllAnswers.setVisibility(View.VISIBLE);
                if (mLlQuestionAnswerCount != null) mLlQuestionAnswerCount.setVisibility(View.GONE);
                if (mLlRelAnswer != null) mLlRelAnswer.setVisibility(View.VISIBLE);
                if (mLlUserAnswer != null) mLlUserAnswer.setVisibility(View.GONE);
                if (mLlQuestionAnalysis != null && !TextUtils.isEmpty(currentQuestion.getStjx()))
                    mLlQuestionAnalysis.setVisibility(View.VISIBLE);
                // The AI button and panel are not null here, because they were assigned together
                // with currentQuestion.
                mBtnAnalysisAi.setVisibility(View.GONE);
                if (mLlQuestionAnalysisAi != null)
                    mLlQuestionAnalysisAi.setVisibility(View.GONE);
                mTvAiAnalysisContent.setVisibility(View.GONE);
                mTvAiAnalysisTips.setVisibility(View.GONE);
                mLlTabVoice.setVisibility(View.GONE);
                mLlShowHideUserAnswer.setVisibility(View.VISIBLE);
                stopAudio();
            } else if (checkId == R.id.rb_mode_item_help) {
                // AI解析
                currentMode = 3;
                if (currentQuestion == null) return;
                // Resets the AI button to the same initial label, state and background that
                // bindDataToViews gives a fresh question, so a new analysis can be requested.
                mBtnAnalysisAi.setVisibility(View.VISIBLE);
                mBtnAnalysisAi.setEnabled(true);
                mTvAiBtnText.setText(" 解 析 ");
                mBtnAnalysisAi.setBackgroundResource(R.drawable.blue_round_btn_bg_selector);
                // Unlike remember and voice modes, AI mode leaves the options editable. The
                // current choice is still copied into mode1TempAnswer.
                if (mOptionsAdapter != null) {
                    mode1TempAnswer = mOptionsAdapter.getAnswer();
                    mOptionsAdapter.setReadOnly(false);
                }
                mTvAiAnalysisContent.setVisibility(View.GONE);
                mTvAiAnalysisTips.setVisibility(View.GONE);
                mLlTabVoice.setVisibility(View.GONE);
                mLlShowHideUserAnswer.setVisibility(View.VISIBLE);
                stopAudio();
            } else if (checkId == R.id.rb_mode_item_voice) {
                // 语音模式
                currentMode = 4;
                if (currentQuestion == null) return;
                // Voice mode shows the same locked reference view as remember mode. It also shows
                // the voice tab and hides the my-study tab.
                if (mOptionsAdapter != null) {
                    mode1TempAnswer = mOptionsAdapter.getAnswer();
                    mOptionsAdapter.setReadOnly(true);
                    mOptionsAdapter.setSelectedByAnswer(currentQuestion.getStda());
                }
                if (mBtnWatchAnswer != null) mBtnWatchAnswer.setVisibility(View.GONE);
                if (mllAnswers != null) mllAnswers.setVisibility(View.VISIBLE);
                if (mLlQuestionAnswerCount != null) mLlQuestionAnswerCount.setVisibility(View.GONE);
                if (mLlRelAnswer != null) mLlRelAnswer.setVisibility(View.VISIBLE);
                if (mLlUserAnswer != null) mLlUserAnswer.setVisibility(View.GONE);
                if (mLlQuestionAnalysis != null && !TextUtils.isEmpty(currentQuestion.getStjx()))
                    mLlQuestionAnalysis.setVisibility(View.VISIBLE);
                mBtnAnalysisAi.setVisibility(View.GONE);
                if (mLlQuestionAnalysisAi != null)
                    mLlQuestionAnalysisAi.setVisibility(View.GONE);
                mTvAiAnalysisContent.setVisibility(View.GONE);
                mTvAiAnalysisTips.setVisibility(View.GONE);
                mLlTabVoice.setVisibility(View.VISIBLE);
                mLlShowHideUserAnswer.setVisibility(View.GONE);
                // 播放试题语音
                mIvVoiceState.setImageResource(R.drawable.ic_audio_play);
                mTvVoiceState.setText("播放");
                // Passes false for isAutoPlay, so the prepared player waits for the voice tab.
                // Questions loaded while already in voice mode pass true from bindDataToViews.
                getQuestionAudioReq(false, currentQuestion.getStbh());
            }
            // 设置提建议的按钮样式
            setQuestionSuggestState(false);
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_knowledge_exe;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The top-right "current/total" counter is visible only when the application flag allows
        // it; otherwise it keeps its space but stays invisible.
        mTvNavbarActionRight.setVisibility(app.showKnowledgeCount ? View.VISIBLE : View.INVISIBLE);
        outlineNum = getIntent().getStringExtra("PARAM_OUTELINE_NUM");
        // Without an outline number it shows a toast and returns before any request, so the screen
        // stays open with nothing loaded.
        if (TextUtils.isEmpty(outlineNum)) {
            toast("请先选择知识点大纲");
            return;
        }
        collectMode = getIntent().getBooleanExtra("PARAM_QUESTION_COLLECT", false);
        stlx = getIntent().getStringExtra("PARAM_QUESTION_TYPE");
        // The extra may be absent, and a switch on a null String throws NullPointerException, so
        // null becomes the all-types value "".
        if (stlx == null) {
            stlx = "";
        }
        // Maps the type code to the title. Codes "1006", "1007" and "1008" also hide the collect
        // tab and set isOpQuestion or isOftenQuestion. Those flags go with each answer submission
        // and remove the AI mode option further down.
        switch (stlx) {
            case "1":
                setTitle("知识点练习-单选题");
                break;
            case "2":
                setTitle("知识点练习-多选题");
                break;
            case "0":
                setTitle("知识点练习-判断题");
                break;
            case "95":
                setTitle("知识点练习-图片题");
                break;
            case "96":
                setTitle("知识点练习-多选题(不全选)");
                break;
            case "97":
                setTitle("知识点练习-多选题(全选)");
                break;
            case "98":
                setTitle("知识点练习-判断题(正确)");
                break;
            case "99":
                setTitle("知识点练习-判断题(错误)");
                break;
            case "1001":
                setTitle("知识点练习-易错题");
                break;
            case "1002":
                setTitle("知识点练习-错题强化");
                flag = 2;
                break;
            case "1003":
                setTitle("知识点练习-未做题");
                flag = 1;
                break;
            case "1004":
                setTitle("知识点练习-精选题");
                break;
            case "1005":
                setTitle("知识点练习-案例题");
                break;
            case "1006":
                setTitle("知识点练习-实操题");
                //没有实操题的收藏功能，所以隐藏了收藏的标签
                mLlTabCollect.setVisibility(View.GONE);
                isOpQuestion = true;
                break;
            case "1007":
                setTitle("知识点练习-常考题");
                //没有常考题的收藏功能，所以隐藏了收藏的标签
                mLlTabCollect.setVisibility(View.GONE);
                isOftenQuestion = true;
                break;
            case "1008":
                setTitle("错题强化-常考题");
                //没有常考题的收藏功能，所以隐藏了收藏的标签
                mLlTabCollect.setVisibility(View.GONE);
                flag = 2;
                isOftenQuestion = true;
                break;
            default:
                setTitle(collectMode ? "练习收藏" : "知识点练习");
                break;
        }
        // For example, account "u1", apid 7 and outline "3" give "u173". The single-choice filter
        // "1" then stores its page under "u173_1".
        PROGRESS_NUM_KEY = sp.getString("SP_KEY_ACCOUNT", "") + app.getProject().getApid() + outlineNum;
        // The listener is attached before the first load. Selection changes made while the pager
        // is being set up therefore go through saveAnswer, which does nothing while
        // currentQuestion is null.
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        mFilterPop = new QuestionsFilterPop(this);
        mFilterPop.setOnPopClickListener(this);
        // Collect mode starts at question 1. Otherwise getCurrentQuestion runs first, and its
        // success handler restores the saved page.
        if (collectMode) {
            // 收藏的加载第一道题目
            getQuestionForNumb(app.getProject().getApid(), 1, flag, outlineNum, stlx);
        } else {
            // 加载上次进度
            getCurrentQuestion(app.getProject().getApid());
        }

        // 计时功能
        if (app.getRulesConfig().knowledgeTimerEnable) {
            // The start is delayed by one second on the pager's message queue; startTimer itself
            // checks whether the activity is destroyed by then.
            mViewPager.postDelayed(this::startTimer, 1000);
        }
        // 配置tab-bar的样式
        setTopTabBarStyle(
                app.getRulesConfig().knowledgeAIAnalysisShow && !isOpQuestion && !isOftenQuestion,
                app.getRulesConfig().knowledgeVoiceRead
        );
    }

    /**
     * Submits the outgoing question's answer and then runs callBack with the server's correctness
     * value. If currentQuestion is null it returns without calling back, so the caller's follow-up
     * step does not run. In modes 2 and 4, knowledgeBrowseCount 1 submits an empty answer, 100
     * submits getStda(), and any other value calls back "0" with no request. In other modes an
     * empty selection also calls back "0" with no request.
     */
    private void saveAnswer(SaveAnswerCallBack callBack) {
        if (currentQuestion == null) return;
        // 发送停留时长
        recordStayTimeReq();
        // mOptionsAdapter is created in the same bindDataToViews call that sets currentQuestion,
        // so it exists once the null check above has passed.
        String answer = mOptionsAdapter.getAnswer();
        if (currentMode == 2 || currentMode == 4) {
            // 背题和语音模式
            if (app.getRulesConfig().knowledgeBrowseCount == 1) {
                // 以空答案提交
                sendQuestionAnswer(
                        app.getProject().getApid(),
                        currentQuestion.getStbh() + "",
                        currentQuestion.getStlx(),
                        "",
                        currentQuestion.getNu() + "",
                        callBack
                );
            } else if (app.getRulesConfig().knowledgeBrowseCount == 100) {
                // 以正确答案提交
                sendQuestionAnswer(
                        app.getProject().getApid(),
                        currentQuestion.getStbh() + "",
                        currentQuestion.getStlx(),
                        currentQuestion.getStda(),
                        currentQuestion.getNu() + "",
                        callBack
                );
            } else {
                // No request is made here, so the loading dialog is not shown, and the callback
                // runs at once with "0".
                callBack.success("0");
            }
        } else {
            if (TextUtils.isEmpty(answer)) {
                callBack.success("0");
                return;
            }
            // Practice and AI modes submit what the user chose. callBack runs only from the
            // success handler of sendQuestionAnswer.
            sendQuestionAnswer(
                    app.getProject().getApid(),
                    currentQuestion.getStbh() + "",
                    currentQuestion.getStlx(),
                    answer,
                    currentQuestion.getNu() + "",
                    callBack
            );
        }
    }

    /**
     * One listener for all fixed tabs, dispatched on the clicked view's id.
     */
    private final View.OnClickListener onClickListener = view -> {
        switch (view.getId()) {
            // Toggles playback of the prepared question audio. Before getQuestionAudioReq has
            // created a player, the tap does nothing.
            case R.id.ll_tab_voice:
                if (audioPlayer == null) return;
                if (!audioPlayer.isPlaying()) {
                    startAudio();
                } else {
                    pauseAudio();
                }
                break;
            // Asks for a question number and jumps there; the index is the number minus one. For
            // example, with 50 questions an input of "80" is capped at 50 and selects page index
            // 49. An input of "12" selects index 11.
            case R.id.ll_tab_skip:
                View view_dialog = LayoutInflater.from(KnowledgeExeActivity.this).inflate(R.layout.dialog_skip_question, null);
                EditText et_dialog_numb = view_dialog.findViewById(R.id.et_dialog_numb);
                et_dialog_numb.setFocusableInTouchMode(true);

                AlertDialog.Builder builder_dialog = new AlertDialog.Builder(this);
                builder_dialog.setTitle("请输入题号");
                AlertDialog mAlertDialog_exit = builder_dialog.create();
                mAlertDialog_exit.setView(view_dialog);
                mAlertDialog_exit.setButton(DialogInterface.BUTTON_POSITIVE, "跳转", (dialog, which) -> {
                    String numb_str = et_dialog_numb.getText().toString();
                    if (TextUtils.isEmpty(numb_str)) {
                        return;
                    }
                    int result = Integer.parseInt(numb_str);
                    if (result < 0) {
                        result = 0;
                    } else if (result > totalPage) {
                        result = totalPage;
                    }
                    et_dialog_numb.clearFocus();
                    AppUtils.hideSoftInput(et_dialog_numb);
                    // Changing the pager item triggers onPageSelected, which saves the current
                    // answer before loading the target question.
                    mViewPager.setCurrentItem(result - 1);
                });
                // Focus and the keyboard are requested once the dialog is shown, when the input
                // can actually receive them.
                mAlertDialog_exit.setOnShowListener(dialog -> {
                    // 获取焦点
                    et_dialog_numb.requestFocus();
                    // 弹开键盘
                    AppUtils.openSoftInput(et_dialog_numb);
                });
                mAlertDialog_exit.show();
                break;
            case R.id.ll_tab_type:
                mFilterPop.showPop(view);
                break;
            // getNu() is 1-based while pager items are 0-based, so the previous question is item
            // getNu() - 2. For example, on question 5 this selects item 3, which holds question 4.
            case R.id.ll_tab_previous:
                if (currentQuestion == null) return;
                if (currentQuestion.getNu() == 1) {
                    toast("已经是第一题了");
                } else {
                    mViewPager.setCurrentItem(currentQuestion.getNu() - 2);
                }
                break;
            case R.id.ll_tab_next:
                if (currentQuestion == null) return;
                if (currentQuestion.getNu() < totalPage) {
                    // The next question's 0-based item equals the current 1-based number: question
                    // 5 of 50 moves to item 5, question 6.
                    mViewPager.setCurrentItem(currentQuestion.getNu());
                } else {
                    toast("已经是最后一题了");
                }
                break;
            case R.id.ll_tab_mystudy:
                // The show/hide toggle applies only in modes 1 and 3. In each direction the panels
                // change only when the question has a stored answer or a current selection;
                // otherwise only the tab icon and label change.
                if (currentMode == 2 || currentMode == 4) {
                    toast("背题模式下不能进行此操作");
                } else {
                    showUserAnswer = !showUserAnswer;
                    if (showUserAnswer) {
                        mIvAnswerShowHide.setImageResource(R.drawable.ic_my_study_hide);
                        mTvAnswerShowHide.setText("隐藏答案");
                        if (mllAnswers != null && currentQuestion != null && (
                                !TextUtils.isEmpty(currentQuestion.getAnswer()) ||
                                        !TextUtils.isEmpty(mOptionsAdapter.getAnswer())
                        )) {
                            mllAnswers.setVisibility(View.VISIBLE);
                            mLlQuestionAnswerCount.setVisibility(
                                    TextUtils.isEmpty(currentQuestion.getCorrectRatio()) ? View.GONE : View.VISIBLE
                            );
                            // Single-choice questions never show the watch-answer button, so only
                            // multi-answer questions swap it against the answer panel.
                            if (!mOptionsAdapter.isSingleChoice()) {
                                mBtnWatchAnswer.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        mIvAnswerShowHide.setImageResource(R.drawable.ic_my_study_visible);
                        mTvAnswerShowHide.setText("显示答案");
                        if (mllAnswers != null && currentQuestion != null && (
                                !TextUtils.isEmpty(currentQuestion.getAnswer()) ||
                                        !TextUtils.isEmpty(mOptionsAdapter.getAnswer())
                        )) {
                            mllAnswers.setVisibility(View.GONE);
                            mLlQuestionAnswerCount.setVisibility(View.GONE);
                            if (!mOptionsAdapter.isSingleChoice()) {
                                mBtnWatchAnswer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                break;
            case R.id.ll_tab_collect:
                if (currentQuestion != null) {
                    // Sends a collect request when getIsyh() is not "1", and an un-collect request
                    // when it is.
                    collectQuestionRequest(
                            currentQuestion.getStbh(),
                            !"1".equals(currentQuestion.getIsyh())
                    );
                }
                break;
            case R.id.ll_question_dir:
                if (currentQuestion == null) {
                    return;
                }
                // The directory list is fetched after the first question loads. Until it arrives,
                // or when the feature is off, a toast explains why no dialog opens.
                if (this.questionNumbList == null) {
                    toast("未获取到答题目录");
                } else {
                    if (menuDialog.isShowing()) {
                        menuDialog.dismiss();
                    } else {
                        // The dialog opens scrolled to the current 0-based index.
                        menuDialog.show(currentQuestion.getNu() - 1);
                    }
                }
                break;
        }
    };

    /**
     * Handles a pick from the directory dialog. Numbers beyond totalPage and the current question
     * are ignored.
     */
    private final KnowledgeNumbsAdapter.OnMenuItemClickListener mOnMenuItemClickListener = (view, position, data) -> {
        menuDialog.dismiss();
        if (data.getNu() > totalPage || position == currentQuestion.getNu() - 1) {
            return;
        }
        // 保存上一道题的状态
        saveAnswer(iscorrect -> {
            if (questionNumbList != null && currentMode != 2 &&
                    !TextUtils.isEmpty(mOptionsAdapter.getAnswer())) {
                KnowledgeListBean menuItem = questionNumbList.get(currentQuestion.getNu() - 1);
                menuItem.setIsexercise("1");
                menuItem.setIscorrect(iscorrect);
                if (menuDialog != null) {
                    menuDialog.setDatas(questionNumbList);
                    menuDialog.notifyItemChanged(currentQuestion.getNu() - 1);
                }
            }
            // 保存完上一道题后，再切到下一道题
            mViewPager.setCurrentItem(data.getNu() - 1, false);
        });
    };

    /**
     * Receives the correctness string from the answer response. It is "0" when nothing was
     * submitted.
     */
    public interface SaveAnswerCallBack {
        void success(String iscorrect);
    }

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // When the user lands on a new page, the outgoing question's answer is saved first, then
        // the question for position + 1 is requested. The directory entry is marked in modes 1 and
        // 3, and in modes 2 and 4 only when knowledgeBrowseCount is not 0.
        @Override
        public void onPageSelected(final int position) {
            saveAnswer(iscorrect -> {
                if (questionNumbList != null &&
                        ((currentMode != 2 && currentMode != 4) || app.getRulesConfig().knowledgeBrowseCount != 0)) {
                    // 设置当前题目已做
                    KnowledgeListBean curMenuItem;
                    curMenuItem = questionNumbList.get(currentQuestion.getNu() - 1);
                    curMenuItem.setIsexercise("1");
                    curMenuItem.setIscorrect(iscorrect);
                    if (menuDialog != null) {
                        menuDialog.setDatas(questionNumbList);
                        menuDialog.notifyItemChanged(currentQuestion.getNu() - 1);
                    }
                }
                // 保存完上一道题后，再切到下一道题
                getQuestionForNumb(app.getProject().getApid(), position + 1, flag, outlineNum, stlx);
            });
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Positions 1, 2 and 3 select the type codes "0", "1" and "2"; any other position clears the
     * filter. The starting page is read from that type's progress key and defaults to 1. For
     * example, position 3 reads PROGRESS_NUM_KEY + "_2".
     */
    @Override
    public void onPopClick(int position) {
        int progressNum;
        switch (position) {
            default:
                stlx = "";
                mTvQuestionType.setText("全部题目");
                progressNum = sp.getInt(PROGRESS_NUM_KEY, 1);
                break;
            case 2:
                stlx = "1";
                mTvQuestionType.setText("单选题");
                progressNum = sp.getInt(PROGRESS_NUM_KEY + "_" + stlx, 1);
                break;
            case 1:
                stlx = "0";
                mTvQuestionType.setText("判断题");
                progressNum = sp.getInt(PROGRESS_NUM_KEY + "_" + stlx, 1);
                break;
            case 3:
                stlx = "2";
                mTvQuestionType.setText("多选题");
                progressNum = sp.getInt(PROGRESS_NUM_KEY + "_" + stlx, 1);
                break;
        }
        // Clears cached page views so no view bound to the old filter's questions is reused for
        // the new list; the pager is rebuilt with the new total and the directory fetched again.
        totalPage = 0;
        mPageViews.clear();
        resetAdapterAfterRequest = true;
        questionNumbList = null;
        getQuestionForNumb(app.getProject().getApid(), progressNum, flag, outlineNum, stlx);
    }

    /**
     * 初始化题目滚动的ViewPager
     */
    private void initViewPager(int total, int curNumb) {
        mPageViews.clear();
        totalPage = total;
        mPageAdapter = new QuestionPageAdapter();
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setCurrentItem(curNumb - 1, false);
        // With zero questions the empty adapter is left in place and no page view is created.
        if (totalPage == 0) {
            return;
        }
        int index = curNumb - 1;
        View pageView = mPageViews.get(index, null);
        if (pageView == null) {
            pageView = LayoutInflater.from(KnowledgeExeActivity.this).inflate(R.layout.layout_itempager_knowledge, mViewPager, false);
            pageView.setTag(index);
            mPageViews.put(index, pageView);
        }
    }

    /**
     * 获取执考进度题
     */
    private void getCurrentQuestion(final int zyapid) {
        showLoadingDialog();
        addSubscription(HTTP_HELPER.getCurrentQuestionReq(zyapid, stlx)
                .subscribe(new RxSubscriber<KonwledgeQuestionBean>() {
                    @Override
                    public void onSubNext(KonwledgeQuestionBean currentQuestion) {
                        // Reads the all-types key by default and the type-specific key when a
                        // filter is set. Either falls back to page 1.
                        int pageNumKey = sp.getInt(PROGRESS_NUM_KEY, 1);
                        if (!TextUtils.isEmpty(stlx)) {
                            pageNumKey = sp.getInt(PROGRESS_NUM_KEY + "_" + stlx, 1);
                        }
                        getQuestionForNumb(zyapid, pageNumKey, flag, outlineNum, stlx);
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        if (e instanceof APIException) {
                            APIException cause = (APIException) e;
                            // Code 40501 goes to the recharge check, and codes recognised by
                            // TimesApplyHelper open its dialog. 40510 and 40512 ask for a photo or
                            // a face sample, and codes 70003 to 70009 start captcha,
                            // live-detection, info-completion or ID-card steps.
                            if (cause.getCode() == 40501) {
                                // 需要续费
                                queryOrgPayRule(app.getProject().getApid());
                            } else if (handleTimesApplyError(cause, "knowledge")) {
                                // 已处理的错误
                            } else if (cause.getCode() == 40510) {
                                //请求异常，抛出40510代码，则出现拍照弹窗
                                showTakePhotoDialog(true, "knowledge", FACE_REQUEST_CODE);
                            } else if (cause.getCode() == 40512) {
                                //请求异常，抛出40512代码，则出现人脸上传
                                showTakeUserFaceDialog(true, FACE_REQUEST_CODE);
                            } else if (cause.getCode() == 70003) {
                                if (cause.getEntity() instanceof KonwledgeQuestionBean) {
                                    // The captcha arrives as a JPEG data URI in the error entity.
                                    // The prefix is stripped, the Base64 text decoded, and the
                                    // bytes decoded into a Bitmap. decodeByteArray returns null
                                    // for bytes it cannot decode, which produces the toast.
                                    String picBase64 = ((KonwledgeQuestionBean) cause.getEntity()).getPicture().replace("data:image/jpeg;base64,", "");
                                    byte[] decode = Base64.decode(picBase64, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                                    if (bitmap == null) {
                                        toast("验证码图片解析失败");
                                        return;
                                    }
                                    showImageCodeDialog(true, bitmap);
                                }
                            } else if (cause.getCode() == 70004) {
                                showDetectLiveFaceDialog(true);
                            } else if (cause.getCode() == 70005) {
                                // 需要重新拍摄人脸
                                showTakePhotoDialog(true, "login", ZHIJIAN_FACE_REQUEST_CODE);
                            } else if (cause.getCode() == 70006) {
                                // 需要完善信息
                                showCompleteUserInfoDialog(true, 1);
                            } else if (cause.getCode() == 70007) {
                                // 需要完善信息
                                showCompleteUserInfoDialog(true, 2);
                            } else if (cause.getCode() == 70008) {
                                showTakeIdCardPhotoDialog(true);
                            } else if (cause.getCode() == 70009) {
                                //弹出拍摄人脸页面
                                showTakeUserFaceDialog(true, ZHIJIAN_PHOTO_IDCARD_REQUEST_CODE);
                            } else {
                                // Any unhandled code, and any error that is not an APIException,
                                // reports the error and closes the screen.
                                onRequestError(e);
                                finish();
                            }
                        } else {
                            onRequestError(e);
                            finish();
                        }
                    }
                }));
    }

    /**
     * Loads the question for a 1-based page number and makes it the current one. Audio from the
     * previous question is stopped first. The request also carries the collect marker and the
     * current mode.
     */
    private void getQuestionForNumb(int scbid, int pageNum, int flag, String outlineNum, String stlx) {
        stopAudio();
        // 先显示着加载框，等题目列表操作完并定位到了页面的时候，才设置加载框为不可见
        showLoadingDialog();
        addSubscription(HTTP_HELPER.getQuestionForNumbReq(scbid, pageNum, flag, outlineNum, stlx, collectMode ? "1" : "",
                currentMode).subscribe(new RxSubscriber<KonwledgeQuestionBean>() {
            @Override
            public void onSubNext(KonwledgeQuestionBean bean) {
                hideLoadingDialog();
                // A null body means the list is exhausted: the counter shows "0/0", and the pager
                // and current question stay as they were.
                if (bean == null) {
                    toast("没有题目了");
                    mTvNavbarActionRight.setText("0/0");
                    return;
                }
                // 清空模式切换时暂存的答案
                mode1TempAnswer = "";
                // The pager is built on the first response and rebuilt after a filter change or
                // un-collect, because the total may differ. Otherwise the existing adapter and
                // cached views are kept.
                if (mPageAdapter == null) {
                    initViewPager(bean.getTotal(), pageNum);
                } else if (resetAdapterAfterRequest) {
                    initViewPager(bean.getTotal(), pageNum);
                    resetAdapterAfterRequest = false;
                }
                // The view for pageNum - 1 may already exist from initViewPager or
                // instantiateItem. If not, it is inflated and cached so the pager attaches the
                // same view the data is bound to.
                View pageView = mPageViews.get(pageNum - 1, null);
                if (pageView == null) {
                    pageView = LayoutInflater.from(KnowledgeExeActivity.this).inflate(R.layout.layout_itempager_knowledge, mViewPager, false);
                    pageView.setTag(pageNum - 1);
                    mPageViews.put(pageNum - 1, pageView);
                }
                mPageAdapter.notifyDataSetChanged();
                bindDataToViews(bean, pageView);
                // 存储上次进度
                String sp_key = PROGRESS_NUM_KEY;
                if (!TextUtils.isEmpty(stlx)) {
                    sp_key = sp_key + "_" + stlx;
                }
                // Progress is saved on every successful load. For example, loading page 12 with
                // filter "2" stores 12 under PROGRESS_NUM_KEY + "_2".
                sp.edit().putInt(sp_key, pageNum).apply();
                // 尚未获取答题目录时获取
                if (app.showKnowledgeCount && !collectMode && (questionNumbList == null || questionNumbList.size() == 0)) {
                    mLlQuestionDir.setVisibility(View.VISIBLE);
                    mLlTabSkip.setVisibility(View.GONE);
                    getKnowledgeQuestionListRequest();
                }
                XRichText mTvContent = pageView.findViewById(R.id.tv_question_material);
                // A positive questionId means the question belongs to a case with shared material,
                // loaded separately into the material view. Otherwise that view is hidden.
                if (bean.getQuestionId() > 0) {
                    getAnliQuestionContentRequest(mTvContent, bean.getQuestionId());
                } else {
                    mTvContent.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSubError(Throwable e) {
                if (e instanceof APIException) {
                    APIException cause = (APIException) e;
                    // 40503 ends the practice with "0/0", and 40507 starts the key-based captcha
                    // flow. 40509 closes the screen and opens the project screen. The remaining
                    // codes match getCurrentQuestion's with getCurrent false, so a passed check
                    // reloads the current page.
                    if (cause.getCode() == 40503) {
                        mTvNavbarActionRight.setText("0/0");
                        toast(e.getMessage());
                        // 结束页面
                        hideLoadingDialog();
                        finish();
                    } else if (cause.getCode() == 40507) {
                        // 请输入验证码
                        getVerCodeRequest();
                    } else if (cause.getCode() == 40509) {
                        toast(e.getMessage());
                        // 结束页面
                        finish();
                        MyProjectActivity.startWithCanNotBack(KnowledgeExeActivity.this);
                    } else if (cause.getCode() == 40510) {
                        // 需要拍照上传
                        showTakePhotoDialog(false, "knowledge", FACE_REQUEST_CODE);
                    } else if (cause.getCode() == 40512) {
                        // 需要上传人脸
                        showTakeUserFaceDialog(false, FACE_REQUEST_CODE);
                    } else if (cause.getCode() == 40501) {
                        // 使用次数用完，弹出充值提示
                        queryOrgPayRule(app.getProject().getApid());
                    } else if (handleTimesApplyError(cause, "knowledge")) {
                        // 已处理的错误
                    } else if (cause.getCode() == 70003) {
                        // 需要输入图形验证码
                        if (cause.getEntity() instanceof KonwledgeQuestionBean) {
                            String picBase64 = ((KonwledgeQuestionBean) cause.getEntity()).getPicture().replace("data:image/jpeg;base64,", "");
                            byte[] decode = Base64.decode(picBase64, Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                            if (bitmap == null) {
                                toast("验证码图片解析失败");
                                return;
                            }
                            showImageCodeDialog(false, bitmap);
                        }
                    } else if (cause.getCode() == 70004) {
                        // 需要人脸活体检测
                        showDetectLiveFaceDialog(false);
                    } else if (cause.getCode() == 70005) {
                        // 需要重新拍摄人脸
                        showTakePhotoDialog(false, "login", ZHIJIAN_FACE_REQUEST_CODE);
                    } else if (cause.getCode() == 70006) {
                        // 需要完善信息
                        showCompleteUserInfoDialog(false, 1);
                    } else if (cause.getCode() == 70007) {
                        // 需要完善信息
                        showCompleteUserInfoDialog(false, 2);
                    } else if (cause.getCode() == 70008) {
                        showTakeIdCardPhotoDialog(false);
                    } else if (cause.getCode() == 70009) {
                        //弹出拍摄人脸页面
                        showTakeUserFaceDialog(false, ZHIJIAN_PHOTO_IDCARD_REQUEST_CODE);
                    } else {
                        onRequestError(e);
                        finish();
                    }
                } else {
                    onRequestError(e);
                    finish();
                }
            }
        }));
    }

    /**
     * 提交答案
     */
    private void sendQuestionAnswer(int scbid, String stbh, String stlx, String answer, String tmh, SaveAnswerCallBack callBack) {
        showLoadingDialog();
        addSubscription(HTTP_HELPER.answerQuestionReq(scbid, stbh, stlx, answer, tmh, isOpQuestion, isOftenQuestion, currentMode)
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSubNext(Map<String, Object> dataMap) {
                        if (callBack != null) {
                            String iscorrect = "0";
                            try {
                                // String.valueOf turns a missing key into the text "null". An
                                // exception thrown inside the callback is caught and printed here.
                                iscorrect = String.valueOf(dataMap.get("iscorrect"));
                                callBack.success(iscorrect);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        hideLoadingDialog();
                        onRequestError(e);
                    }
                }));
    }

    /**
     * 获取验证码请求
     */
    private void getVerCodeRequest() {
        showLoadingDialog();
        addSubscription(HTTP_HELPER.getVerCodeReq()
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<ImageCodeBean>() {
                    @Override
                    public void onSubNext(ImageCodeBean imageCodeBean) {
                        String keyId = imageCodeBean.getKeyId();
                        String picBase64 = imageCodeBean.getPicture();
                        if (TextUtils.isEmpty(keyId) || TextUtils.isEmpty(picBase64)) {
                            return;
                        }
                        picBase64 = picBase64.replace("data:image/jpeg;base64,", "");
                        byte[] decode = Base64.decode(picBase64, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        if (bitmap == null) {
                            toast("验证码图片解析失败");
                            return;
                        }
                        showVerCodeDialog(keyId, bitmap);
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    /**
     * 显示验证码对话框
     */
    private void showVerCodeDialog(final String key, Bitmap bitmap) {
        View view_dialog = LayoutInflater.from(KnowledgeExeActivity.this).inflate(R.layout.dialog_img_vcode, null);
        AlertDialog.Builder builder_dialog = new AlertDialog.Builder(this);
        builder_dialog.setCancelable(false);
        mVerCodeDialog = builder_dialog.create();
        mVerCodeDialog.setView(view_dialog);

        EditText et_dialog_code = view_dialog.findViewById(R.id.et_dialog_code);
        et_dialog_code.setFocusableInTouchMode(true);

        ImageView iv_dialog_code = view_dialog.findViewById(R.id.iv_dialog_code);
        iv_dialog_code.setImageBitmap(bitmap);

        TextView tv_dialog_ok = view_dialog.findViewById(R.id.tv_dialog_confirm);
        tv_dialog_ok.setOnClickListener(v -> {
            String code = et_dialog_code.getText().toString();
            if (TextUtils.isEmpty(code)) {
                toast("请输入验证码");
                return;
            }
            et_dialog_code.setText("");
            et_dialog_code.clearFocus();
            AppUtils.hideSoftInput(et_dialog_code);
            if (mVerCodeDialog != null) {
                mVerCodeDialog.dismiss();
            }
            // 提交图形验证码
            submitVerCodeRequest(key, code);
        });

        mVerCodeDialog.setOnShowListener(dialog -> {
            // 获取焦点
            et_dialog_code.requestFocus();
            // 弹开键盘
            AppUtils.openSoftInput(et_dialog_code);
        });

        mVerCodeDialog.show();
    }

    /**
     * 提交验证码数据
     */
    private void submitVerCodeRequest(final String key, final String code) {
        showLoadingDialog();
        addSubscription(HTTP_HELPER.checkVerCodeReq(app.getProject().getApid(), code, key)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSubNext(Map<String, Object> dataMap) {
                        if (mVerCodeDialog != null) {
                            mVerCodeDialog.dismiss();
                        }
                        getQuestionForNumb(app.getProject().getApid(),
                                mViewPager.getCurrentItem() + 1, flag, outlineNum, stlx);
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                        if (e instanceof APIException) {
                            APIException cause = (APIException) e;
                            if (cause.getCode() == 40508) {
                                if (mVerCodeDialog != null) {
                                    mVerCodeDialog.dismiss();
                                }
                                // 重新获取验证码
                                getVerCodeRequest();
                            } else if (cause.getCode() == 40509) {
                                if (mVerCodeDialog != null) {
                                    mVerCodeDialog.dismiss();
                                }
                                // 结束页面
                                finish();
                                MyProjectActivity.startWithCanNotBack(KnowledgeExeActivity.this);
                            }
                        }
                    }
                }));
    }

    /**
     * 显示智能验证码弹窗
     */
    private void showImageCodeDialog(final boolean getCurrent, final Bitmap bitmap) {
        View view_dialog = LayoutInflater.from(KnowledgeExeActivity.this).inflate(R.layout.dialog_img_vcode, null);
        AlertDialog.Builder builder_dialog = new AlertDialog.Builder(this);
        builder_dialog.setCancelable(false);
        mVerCodeDialog = builder_dialog.create();
        mVerCodeDialog.setView(view_dialog);

        EditText et_dialog_code = view_dialog.findViewById(R.id.et_dialog_code);
        et_dialog_code.setFocusableInTouchMode(true);

        ImageView iv_dialog_code = view_dialog.findViewById(R.id.iv_dialog_code);
        iv_dialog_code.setImageBitmap(bitmap);

        TextView tv_dialog_ok = view_dialog.findViewById(R.id.tv_dialog_confirm);
        tv_dialog_ok.setOnClickListener(v -> {
            String code = et_dialog_code.getText().toString();
            if (TextUtils.isEmpty(code)) {
                toast("请输入验证码");
                return;
            }
            et_dialog_code.setText("");
            et_dialog_code.clearFocus();
            AppUtils.hideSoftInput(et_dialog_code);
            if (mVerCodeDialog != null) {
                mVerCodeDialog.dismiss();
            }
            // 提交图形验证码
            submitImageCodeRequest(getCurrent, code.replaceAll("\\s*", ""));
        });

        mVerCodeDialog.setOnShowListener(dialog -> {
            // 获取焦点
            et_dialog_code.requestFocus();
            // 弹开键盘
            AppUtils.openSoftInput(et_dialog_code);
        });

        mVerCodeDialog.show();
    }

    /**
     * Success reloads either the progress question or the current page, as getCurrent says. A
     * 70003 error carrying an ImageCodeBean means a wrong code: the new image is decoded and the
     * dialog shown again. Other API errors are only reported, and non-API errors are not reported
     * here.
     */
    private void submitImageCodeRequest(final boolean getCurrent, String code) {
        showLoadingDialog();
        addSubscription(HTTP_HELPER.knowledgeVerifyCodeReq(
                app.getProject().getApid(), code)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<ImageCodeBean>() {
                    @Override
                    public void onSubNext(ImageCodeBean imageCodeBean) {
                        if (mVerCodeDialog != null) {
                            mVerCodeDialog.dismiss();
                        }
                        if (getCurrent) {
                            // 获取当前进度题
                            getCurrentQuestion(getProjectApId());
                        } else {
                            // 重新加载当前的题目
                            getQuestionForNumb(app.getProject().getApid(),
                                    mViewPager.getCurrentItem() + 1, flag, outlineNum, stlx);
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        if (mVerCodeDialog != null) {
                            mVerCodeDialog.dismiss();
                        }
                        if (e instanceof APIException) {
                            APIException cause = (APIException) e;
                            if (cause.getCode() == 70003 && cause.getEntity() instanceof ImageCodeBean) {
                                // 显示验证码新的图片
                                String picBase64 = ((ImageCodeBean) cause.getEntity()).getPicture().replace("data:image/jpeg;base64,", "");
                                byte[] decode = Base64.decode(picBase64, Base64.DEFAULT);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                                if (bitmap == null) {
                                    toast("验证码图片解析失败");
                                    return;
                                }
                                toast("验证码错误，请重新输入");
                                showImageCodeDialog(getCurrent, bitmap);
                            } else {
                                onRequestError(e);
                            }
                        }
                    }
                }));
    }

    /**
     * Fills one page view with a question and makes it current. The shared fields (answer panels,
     * AI views, watch button, video view) are pointed at this page's views, so the mode listener
     * and tab handlers act on the last bound page. Every panel is reset to hidden before the
     * question, mode and showUserAnswer decide what becomes visible.
     */
    private void bindDataToViews(KonwledgeQuestionBean currentQuestion, View pageView) {
        // The collect tab mirrors getIsyh(): "1" shows the collected icon with the un-collect
        // label.
        if ("1".equals(currentQuestion.getIsyh())) {
            mIvTabCollectIcon.setImageResource(R.drawable.ic_collect_checked);
            mTvTabCollectText.setText("取消收藏");
        } else {
            mIvTabCollectIcon.setImageResource(R.drawable.ic_collect_normal);
            mTvTabCollectText.setText("收藏题目");
        }
        // 题目
        XRichText mTvContent = pageView.findViewById(R.id.tv_content);
        // 题目类型
        TextView mTvQuestionType = (TextView) pageView.findViewById(R.id.tv_question_type);
        // 选项
        RecyclerView mRvOptions = (RecyclerView) pageView.findViewById(R.id.rv_options);
        // 用户作答
        TextView mTvUserAnswer = (TextView) pageView.findViewById(R.id.tv_user_answer_content);
        // 作答结果标识
        ImageView mIvAnswerResult = (ImageView) pageView.findViewById(R.id.iv_answer_result);
        // 答案
        mllAnswers = pageView.findViewById(R.id.ll_answers);
        mLlUserAnswer = pageView.findViewById(R.id.ll_user_answer);
        mLlRelAnswer = pageView.findViewById(R.id.ll_ref_answer);
        mBtnWatchAnswer = pageView.findViewById(R.id.btn_watch_answer);
        // 参考答案
        TextView mTvRelAnswer = (TextView) pageView.findViewById(R.id.tv_ref_answer);
        // AI智能解析按钮
        mBtnAnalysisAi = pageView.findViewById(R.id.btn_analysis_ai);
        mTvAiBtnText = pageView.findViewById(R.id.tv_ai_btn_text);
        // 内容中的图片
        LinearLayout mLlContentImgs = (LinearLayout) pageView.findViewById(R.id.ll_content_imgs);

        // 使用次数
        mLlQuestionAnswerCount = pageView.findViewById(R.id.ll_question_answer_count);
        // 题目解析
        mLlQuestionAnalysis = pageView.findViewById(R.id.ll_question_analysis);
        mLlQuestionAnalysisAi = pageView.findViewById(R.id.ll_question_analysis_ai);
        TextView mTvQuestionAnalysisTips = pageView.findViewById(R.id.tv_question_analysis_tips);
        TextView mTvQuestionAnalysis = (TextView) pageView.findViewById(R.id.tv_question_analysis);
        // AI智能解析的提示和内容
        mTvAiAnalysisTips = pageView.findViewById(R.id.tv_question_analysis_ai_tips);
        mTvAiAnalysisContent = pageView.findViewById(R.id.tv_question_analysis_ai);
        TextView mTvQuestionAnswerCount = (TextView) pageView.findViewById(R.id.tv_question_answer_count);
        // 视频
        LinearLayout mLlVideoContainer = (LinearLayout) pageView.findViewById(R.id.ll_video_container);
        FrameLayout mVideoControlContainer = (FrameLayout) pageView.findViewById(R.id.video_control_container);
        mVideoView = (VideoView) pageView.findViewById(R.id.video_view);
        // 题目提建议
        mTvQuestionSuggest1 = pageView.findViewById(R.id.tv_question_suggest_1);
        mTvQuestionSuggest2 = pageView.findViewById(R.id.tv_question_suggest_2);
        mTvQuestionSuggest1.setOnClickListener(onQuestionSuggestClickListener);
        mTvQuestionSuggest2.setOnClickListener(onQuestionSuggestClickListener);
        // 根据nonceStr设置字体
        Typeface mTypeFace = null;
        // Content, reference answer and analysis use a font chosen from the question's
        // getNonceStr(). Without one they keep their layout font, and the user-answer text later
        // falls back to Typeface.DEFAULT.
        if (!TextUtils.isEmpty(currentQuestion.getNonceStr())) {
            mTypeFace = getTypeface(currentQuestion.getNonceStr());
            mTvContent.setTypeface(mTypeFace);
            mTvRelAnswer.setTypeface(mTypeFace);
            mTvQuestionAnalysis.setTypeface(mTypeFace);
        }
        mLlVideoContainer.setVisibility(View.GONE);
        mLlQuestionAnswerCount.setVisibility(View.GONE);
        mllAnswers.setVisibility(View.GONE);
        mLlUserAnswer.setVisibility(View.GONE);
        mLlRelAnswer.setVisibility(View.GONE);
        mLlQuestionAnalysis.setVisibility(View.GONE);
        mLlQuestionAnalysisAi.setVisibility(View.GONE);
        mBtnAnalysisAi.setVisibility(View.GONE);
        mBtnAnalysisAi.setEnabled(true);
        mTvAiBtnText.setText(" 解 析 ");
        mBtnAnalysisAi.setBackgroundResource(R.drawable.blue_round_btn_bg_selector);
        // currentQuestion is set only after all shared view fields point into this page, which the
        // mode listener's null check relies on.
        this.currentQuestion = currentQuestion;
        mTvNavbarActionRight.setText(String.format(
                Locale.getDefault(), "%d/%d",
                currentQuestion.getNu(), currentQuestion.getTotal()));
        //获取题目
        String content = RSAUtils.getServerValue(this.currentQuestion.getStnr());
        buildContentImg(HtmlUtils.getHtmlImageSrcList(content), mLlContentImgs);
        //题目类型
        String stlx = JrUtils.getQuestionType(currentQuestion.getStlx());
        mTvQuestionType.setText(String.format(Locale.getDefault(), "【%s】", stlx));
        //设置题目与序号
        mTvContent.text(JrUtils.iconFontUnescape(String.format(
                Locale.getDefault(), "%d、%s",
                currentQuestion.getNu(), HtmlUtils.replaceImgText(content))
        ));
        //做过当前题的使用次数
        if (!TextUtils.isEmpty(currentQuestion.getCorrectRatio())) {
            mTvQuestionAnswerCount.setText(String.format(
                    Locale.getDefault(),
                    "全站作答%d次，答对%d次，正确率%s",
                    currentQuestion.getTotalTimes(),
                    currentQuestion.getCorrectTimes(),
                    currentQuestion.getCorrectRatio())
            );
        }
        // 播放视频地址
        List<String> videoSrcs = HtmlUtils.extractVideoSrc(content);
        // Only the first video source in the content is played, resolved against a fixed host. A
        // new controller is placed in the page's control container and anchored to the video view.
        if (videoSrcs.size() > 0) {
            mLlVideoContainer.setVisibility(View.VISIBLE);
            AlwaysVisibleMediaController mediaController = new AlwaysVisibleMediaController(this);
            if (mediaController.getParent() != null) {
                ((ViewGroup) mediaController.getParent()).removeView(mediaController);
            }
            mVideoControlContainer.removeAllViews();
            mVideoControlContainer.addView(mediaController);
            mediaController.setAnchorView(mVideoView);
            mVideoView.setMediaController(mediaController);
            mVideoView.setVideoURI(Uri.parse("http://file.example" + videoSrcs.get(0)));
            // Fits the video inside the view once its size is known. Example: a 1920x1080 video
            // (ratio 1.78) in a 1000x1000 view is wider, so the height becomes 1000 / 1.78 = 562.
            // A 720x1280 video (0.5625) in a 1000x600 view gets width 600 * 0.5625 = 337.
            mVideoView.setOnPreparedListener(mp -> {
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                int viewWidth = mVideoView.getWidth();
                int viewHeight = mVideoView.getHeight();
                float ratio = (float) videoWidth / videoHeight;
                if (ratio > (float) viewWidth / viewHeight) {
                    mVideoView.getLayoutParams().height = (int) (viewWidth / ratio);
                } else {
                    mVideoView.getLayoutParams().width = (int) (viewHeight * ratio);
                }
                mVideoView.requestLayout();
                mediaController.show(0);
            });
        }
        // 选项作答功能
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(KnowledgeExeActivity.this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRvOptions.setLayoutManager(mLayoutManager);
        mOptionsAdapter = new OptionsAdapter(this, Collections.emptyList());
        mOptionsAdapter.setOnOptionsItemClickListener((optionBean, position) -> {
            // A single-choice question is judged on the click that selects an option. The chosen
            // option's getEnIndex() is compared with getStda() to colour the answer green or red
            // and set the marker, and the answer panel opens.
            if (mOptionsAdapter.isSingleChoice()) {
                // 单选题
                if (optionBean.isSelect()) {
                    //显示普通答题结果
                    mLlQuestionAnswerCount.setVisibility(
                            TextUtils.isEmpty(currentQuestion.getCorrectRatio()) ? View.GONE : View.VISIBLE);
                    mllAnswers.setVisibility(View.VISIBLE);
                    mLlRelAnswer.setVisibility(View.VISIBLE);
                    mLlUserAnswer.setVisibility(View.VISIBLE);
                    mTvUserAnswer.setText(optionBean.getEnIndex());
                    if (optionBean.getEnIndex().equals(this.currentQuestion.getStda())) {
                        mTvUserAnswer.setTextColor(ContextCompat.getColor(this, R.color.answer_right_green));
                        mIvAnswerResult.setImageResource(R.drawable.img_answer_right);
                    } else {
                        mTvUserAnswer.setTextColor(ContextCompat.getColor(this, R.color.answer_error_red));
                        mIvAnswerResult.setImageResource(R.drawable.img_answer_error);
                    }
                    setQuestionSuggestState(false);
                }
            }
            // Multi-answer questions can be changed repeatedly. The answer panel opens only once
            // the combined answer equals getStda(), while the shown answer text and marker update
            // on every click.
            if (!this.mOptionsAdapter.isSingleChoice()) {
                if (this.mOptionsAdapter.getAnswer().equals(this.currentQuestion.getStda())) {
                    // 判断正确, 多选和判断可以多次作答
                    mBtnWatchAnswer.setVisibility(View.GONE);
                    mLlQuestionAnswerCount.setVisibility(
                            TextUtils.isEmpty(currentQuestion.getCorrectRatio()) ? View.GONE : View.VISIBLE);
                    mllAnswers.setVisibility(View.VISIBLE);
                    mLlRelAnswer.setVisibility(View.VISIBLE);
                    mLlUserAnswer.setVisibility(View.VISIBLE);
                    setQuestionSuggestState(false);
                }
                mTvUserAnswer.setText(this.mOptionsAdapter.getAnswer());
                if (this.mOptionsAdapter.getAnswer().equals(this.currentQuestion.getStda())) {
                    mTvUserAnswer.setTextColor(ContextCompat.getColor(this, R.color.answer_right_green));
                    mIvAnswerResult.setImageResource(R.drawable.img_answer_right);
                } else {
                    mTvUserAnswer.setTextColor(ContextCompat.getColor(this, R.color.answer_error_red));
                    mIvAnswerResult.setImageResource(R.drawable.img_answer_error);
                }
            }
            // Any option click reveals the analysis panel when the question has analysis text.
            if (!TextUtils.isEmpty(currentQuestion.getStjx())) {
                mLlQuestionAnalysis.setVisibility(View.VISIBLE);
            }
        });
        // In remember and voice modes the options cannot be changed.
        mOptionsAdapter.setReadOnly(currentMode == 2 || currentMode == 4);
        mRvOptions.setAdapter(mOptionsAdapter);
        mRvOptions.setOverScrollMode(View.OVER_SCROLL_NEVER);
        List<OptionBean> optionData = JrUtils.parseOptionData(currentQuestion);
        mOptionsAdapter.setDatas(optionData);
        // Choice mode follows from getStlx() and getStda(), and it decides isSingleChoice(), which
        // the click handler and the watch-answer button depend on.
        mOptionsAdapter.setChoiceMode(currentQuestion.getStlx(), currentQuestion.getStda());
        if (!mOptionsAdapter.isSingleChoice()) {
            mBtnWatchAnswer.setVisibility(View.VISIBLE);
        } else {
            mBtnWatchAnswer.setVisibility(View.GONE);
        }
        // A question already exercised with a stored answer restores its result. The answer panel
        // and statistics follow showUserAnswer; for multi-answer questions the watch button shows
        // when answers are hidden. The marker follows getIscorrect().
        if ("1".equals(currentQuestion.getIsexercise()) && !TextUtils.isEmpty(currentQuestion.getAnswer())) {
            if (!mOptionsAdapter.isSingleChoice()) {
                mBtnWatchAnswer.setVisibility(showUserAnswer ? View.GONE : View.VISIBLE);
            }
            mLlQuestionAnswerCount.setVisibility(showUserAnswer && !TextUtils.isEmpty(currentQuestion.getCorrectRatio())
                    ? View.VISIBLE : View.GONE);
            mllAnswers.setVisibility(showUserAnswer ? View.VISIBLE : View.GONE);
            mLlRelAnswer.setVisibility(View.VISIBLE);
            mLlUserAnswer.setVisibility(View.VISIBLE);
            // The analysis panel opens when either the analysis text or an AI analysis exists.
            mLlQuestionAnalysis.setVisibility(
                    TextUtils.isEmpty(currentQuestion.getStjx()) && TextUtils.isEmpty(currentQuestion.getAiJx()) ? View.GONE : View.VISIBLE
            );
            if (TextUtils.isEmpty(currentQuestion.getAnswer())) {
                mTvUserAnswer.setText("未选择");
                mTvUserAnswer.setTypeface(Typeface.DEFAULT);
            } else {
                mTvUserAnswer.setText(JrUtils.iconFontUnescape(currentQuestion.getAnswer()));
                mTvUserAnswer.setTypeface(mTypeFace == null ? Typeface.DEFAULT : mTypeFace);
            }
            if ("1".equals(currentQuestion.getIscorrect())) {
                mIvAnswerResult.setImageResource(R.drawable.img_answer_right);
                mTvUserAnswer.setTextColor(ContextCompat.getColor(this, R.color.answer_right_green));
            } else {
                mIvAnswerResult.setImageResource(R.drawable.img_answer_error);
                mTvUserAnswer.setTextColor(ContextCompat.getColor(this, R.color.answer_error_red));
            }
        } else {
            mLlUserAnswer.setVisibility(View.GONE);
        }
        mTvRelAnswer.setText(JrUtils.iconFontUnescape(currentQuestion.getReferanswer()));

        // Analysis text is decoded like the question text; without it both the text and its
        // heading are hidden.
        if (!TextUtils.isEmpty(currentQuestion.getStjx())) {
            // 解析内容
            mTvQuestionAnalysis.setText(JrUtils.iconFontUnescape(RSAUtils.getServerValue(currentQuestion.getStjx())));
            mTvQuestionAnalysis.setVisibility(View.VISIBLE);
            mTvQuestionAnalysisTips.setVisibility(View.VISIBLE);
        } else {
            mTvQuestionAnalysis.setVisibility(View.GONE);
            mTvQuestionAnalysisTips.setVisibility(View.GONE);
        }

        // The AI analysis is shown as HTML below a fixed notice line in red. The notice string has
        // one %s slot, which receives getAiJx().
        if (!TextUtils.isEmpty(currentQuestion.getAiJx())) {
            String tipsUrl = "<font color='red'>以下内容由示例AI助手“小助”解析生成，解析内容仅供参考，内容如与参考答案不一致，请以参考答案为准。</font><br/>%s";
            String htmlContent = String.format(Locale.getDefault(), tipsUrl, currentQuestion.getAiJx());
            mTvAiAnalysisContent.setText(Html.fromHtml(htmlContent));
            mTvAiAnalysisContent.setVisibility(View.VISIBLE);
            mTvAiAnalysisTips.setVisibility(View.VISIBLE);
        } else {
            mTvAiAnalysisContent.setVisibility(View.GONE);
            mTvAiAnalysisTips.setVisibility(View.GONE);
        }

        // Reveals the reference answer and statistics on request and hides the button itself. A
        // current selection is shown and judged against getStda(). Passing true to
        // setQuestionSuggestState lets the feedback link appear even without an answer.
        mBtnWatchAnswer.setOnClickListener(v -> {
            v.setVisibility(View.GONE);
            mLlQuestionAnswerCount.setVisibility(
                    TextUtils.isEmpty(currentQuestion.getCorrectRatio()) ? View.GONE : View.VISIBLE);
            mllAnswers.setVisibility(View.VISIBLE);
            mLlRelAnswer.setVisibility(View.VISIBLE);
            String answer = mOptionsAdapter.getAnswer();
            if (!TextUtils.isEmpty(answer)) {
                mLlUserAnswer.setVisibility(View.VISIBLE);
                mTvUserAnswer.setText(answer);
                if (answer.equals(this.currentQuestion.getStda())) {
                    mTvUserAnswer.setTextColor(ContextCompat.getColor(this, R.color.answer_right_green));
                    mIvAnswerResult.setImageResource(R.drawable.img_answer_right);
                } else {
                    mTvUserAnswer.setTextColor(ContextCompat.getColor(this, R.color.answer_error_red));
                    mIvAnswerResult.setImageResource(R.drawable.img_answer_error);
                }
            }
            if (!TextUtils.isEmpty(currentQuestion.getStjx()) || !TextUtils.isEmpty(currentQuestion.getAiJx())) {
                mLlQuestionAnalysis.setVisibility(View.VISIBLE);
            }
            setQuestionSuggestState(true);
        });

        // AI的全文解析
        mBtnAnalysisAi.setOnClickListener(v -> getQuestionQuestionAnalysisMore(mLlQuestionAnalysisAi));
        // Remember and voice modes override the panels set above: the getStda() options are
        // selected and the reference answer shown without the user's answer. Voice mode requests
        // audio with auto-play for every newly bound question.
        if (currentMode == 2 || currentMode == 4) {
            //判断当前的模式，是背题或语音模式，则显示选项答案
            mOptionsAdapter.setSelectedByAnswer(currentQuestion.getStda());
            mBtnWatchAnswer.setVisibility(View.GONE);
            mLlQuestionAnswerCount.setVisibility(View.GONE);
            mllAnswers.setVisibility(View.VISIBLE);
            mLlRelAnswer.setVisibility(View.VISIBLE);
            mLlUserAnswer.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(this.currentQuestion.getStjx())) {
                mLlQuestionAnalysis.setVisibility(View.VISIBLE);
            }
            mBtnAnalysisAi.setVisibility(View.GONE);
            mLlQuestionAnalysisAi.setVisibility(View.GONE);
            // 切换到了语音阅读模式
            if (currentMode == 4) {
                // 每次切换题目都需要获取语音
                getQuestionAudioReq(true, currentQuestion.getStbh());
            }
        } else if (currentMode == 3) {
            // 切换到了AI解析模式
            mBtnAnalysisAi.setVisibility(View.VISIBLE);
        }
        // 每次试题换了后需要记录停留时间的开始时间
        stayTime = System.currentTimeMillis();
        setQuestionSuggestState(false);
    }

    /**
     * Chooses between two feedback links under the question, shown only in modes 1 and 3. With
     * analysis text the first link shows. Without it the second link shows once there is a stored
     * answer, a current selection or showUserAnswerView is true. Example: no analysis, no answer
     * and false hide both.
     */
    private void setQuestionSuggestState(boolean showUserAnswerView) {
        if (currentMode == 1 || currentMode == 3) {
            // 判断题目解析是否存在数据
            if (!TextUtils.isEmpty(this.currentQuestion.getStjx())) {
                // 有题目解析选择现实提交反馈
                mTvQuestionSuggest1.setVisibility(View.VISIBLE);
                mTvQuestionSuggest2.setVisibility(View.GONE);
            } else {
                // 在没有题目解析的情况下查看是否有用户答案显示用第二套
                mTvQuestionSuggest1.setVisibility(View.GONE);
                if (TextUtils.isEmpty(currentQuestion.getAnswer()) && TextUtils.isEmpty(mOptionsAdapter.getAnswer()) && !showUserAnswerView) {
                    mTvQuestionSuggest2.setVisibility(View.GONE);
                } else {
                    mTvQuestionSuggest2.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mTvQuestionSuggest1.setVisibility(View.GONE);
            mTvQuestionSuggest2.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the numeric nonce to one of eleven bundled font folders. For example, "1234" gives 1234
     * % 100 = 34, 34 % 11 = 1, plus 1, so "font2/sfont.ttf" is loaded. parseInt throws
     * NumberFormatException for text that is not a number.
     */
    private Typeface getTypeface(String nonce) {
        int nonceNum = Integer.parseInt(nonce);
        String fontPath = String.format(Locale.getDefault(), "font%d/sfont.ttf", nonceNum % 100 % 11 + 1);
        return Typeface.createFromAsset(getAssets(), fontPath);
    }

    /**
     * Ai智能解析（提取全文）
     */
    private void getQuestionQuestionAnalysisMore(LinearLayout mLlQuestionAnalysisMore) {
        showLoadingDialog("解析中，请稍等...");
        addSubscription(HTTP_HELPER.getQuestionAnalysisV2Req(
                getProjectApId(), currentQuestion.getStbh(), aiAnalysisResult != null ? aiAnalysisResult.getTotalTimes() : 0)
                .subscribe(new RxSubscriber<AiAnalysisResult>() {
                    @Override
                    public void onSubNext(AiAnalysisResult aiAnalysisResult) {
                        hideLoadingDialog();
                        KnowledgeExeActivity.this.aiAnalysisResult = aiAnalysisResult;
                        if (aiAnalysisResult.isNext()) {
                            // 可以继续展开全文解析
                            mBtnAnalysisAi.setEnabled(true);
                            mBtnAnalysisAi.setBackgroundResource(R.drawable.btn_bg_ai_state2_selector);
                            mTvAiBtnText.setText("更多解析");
                        } else {
                            // 没有更多的解析内容了
                            mBtnAnalysisAi.setEnabled(false);
                            mBtnAnalysisAi.setBackgroundResource(R.drawable.btn_bg_ai_state3_selector);
                            mTvAiBtnText.setText("更多解析");
                        }
                        if (mLlQuestionAnalysisMore != null) {
                            mLlQuestionAnalysisMore.setVisibility(View.VISIBLE);
                            TextView mTvAiAnalysisMoreTips = mLlQuestionAnalysisMore.findViewById(R.id.tv_ai_analysis_more_tips);
                            if (mTvAiAnalysisMoreTips != null) {
                                // The tips line shows getIsyh() from the AI result.
                                mTvAiAnalysisMoreTips.setText(aiAnalysisResult.getIsyh());
                            }
                            LinearLayout mLlAiAnalysisMore = mLlQuestionAnalysisMore.findViewById(R.id.ll_ai_analysis_content);
                            // 清空之前的解析内容
                            mLlAiAnalysisMore.removeAllViews();
                            for (int i = 0; i < aiAnalysisResult.getList().size(); i++) {
                                AiAnalysisResult.AiAnalysisContent moreContent = aiAnalysisResult.getList().get(i);
                                View mAnalysisMoreViewItem = LayoutInflater.from(KnowledgeExeActivity.this)
                                        .inflate(R.layout.recycleitem_ai_analysis_content, mLlQuestionAnalysisMore, false);
                                TextView mTvAnalysisIndex = mAnalysisMoreViewItem.findViewById(R.id.tv_analysis_index);
                                TextView mTvAnalysisContent = mAnalysisMoreViewItem.findViewById(R.id.tv_analysis_content);
                                mTvAnalysisIndex.setText(String.format(Locale.getDefault(), "解析%d:", i + 1));
                                mTvAnalysisContent.setText(moreContent.getStjx());
                                if (i == 0) {
                                    mTvAnalysisContent.setTextColor(Color.parseColor("#4169E1"));
                                } else if (i == 1) {
                                    mTvAnalysisContent.setTextColor(Color.parseColor("#0087BD"));
                                } else {
                                    mTvAnalysisContent.setTextColor(Color.parseColor("#003893"));
                                }
                                mLlAiAnalysisMore.addView(mAnalysisMoreViewItem);
                            }
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        // On error the loading dialog is not hidden here; onRequestError handles
                        // the report.
                        onRequestError(e);
                    }
                }));
    }

    /**
     * 实现图片组功能
     */
    private void buildContentImg(List<String> imgs, LinearLayout llRoot) {
        llRoot.removeAllViews();
        int imgHeight = DisplayUtils.dp2px(this, 120f);
        JrUtils.createImgsToView(this, imgs, llRoot, -1, imgHeight);
    }

    /**
     * 显示人脸拍照认证弹窗
     */
    private void showTakePhotoDialog(boolean getCurrent, String tag, int requestCode) {
        isGetCurrent = getCurrent;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("需要拍照认证后才能够继续练习，请进行拍照认证");
        builder.setNegativeButton("取消", (dialog, which) -> KnowledgeExeActivity.this.finish());
        builder.setPositiveButton("认证", (dialog, which) -> {
            UserFacePhotoActivity.start(KnowledgeExeActivity.this, tag, "verification", requestCode);
            playTime = System.currentTimeMillis();
        });
        takePhotoDialog = builder.create();
        takePhotoDialog.show();
    }

    /**
     * 提示上传人脸样照
     */
    private void showTakeUserFaceDialog(boolean getCurrent, int requestCode) {
        isGetCurrent = getCurrent;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("因开启了智能人脸识别功能，检测到您尚未上传过人脸样照，需上传自拍人脸照片后才可继续学习，请进行人脸样照上传");
        builder.setNegativeButton("取消", (dialog, which) -> KnowledgeExeActivity.this.finish());
        builder.setPositiveButton("拍摄", (dialog, which) -> {
            UserFacePhotoActivity.start(KnowledgeExeActivity.this, "knowledge", "photo", requestCode);
            playTime = System.currentTimeMillis();
        });
        takePhotoDialog = builder.create();
        takePhotoDialog.show();
    }

    /**
     * Both buttons close this screen. The positive one also opens the recharge page in a web view.
     */
    private void showRenewDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您的知识点练习次数已经用完，是否需要增加次数？");
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        builder.setPositiveButton("立即增加", (dialog, which) -> {
            dialog.dismiss();
            finish();
            String url = "http://wechat.example/unipay/recharge?rechargeType=2";
            WebViewActivity.start(KnowledgeExeActivity.this, "", url);
        });
        builder.create().show();
    }

    /**
     * Reads the organisation's payment rules for type 2. A "pay_recharge" rule with result "1"
     * offers the renewal dialog. Otherwise, including an empty list, a toast shows and the screen
     * closes.
     */
    private void queryOrgPayRule(int apid) {
        showLoadingDialog();
        getOrgRuleForPay(apid, 2, new OnRequestCallback<List<RuleBean>>() {
            @Override
            public void onSuccess(List<RuleBean> dataList) {
                boolean can = false;
                for (RuleBean rule : dataList) {
                    if ("pay_recharge".equals(rule.getRule_name())) {
                        if ("1".equals(rule.getRule_result())) {
                            can = true;
                            break;
                        }
                    }
                }
                if (can) {
                    // 可以续费
                    showRenewDialog();
                } else {
                    // 不可以续费
                    toast("您的知识点练习次数已经用完！");
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                onRequestError(throwable);
            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }
        }, new TypeToken<JrResponse<List<RuleBean>>>() {
        }.getType());
    }

    /**
     * Returns false so the caller's other branches run for codes TimesApplyHelper does not
     * recognise. For recognised codes it shows the helper's dialog and returns true.
     */
    private boolean handleTimesApplyError(APIException cause, String type) {
        if (!TimesApplyHelper.isTimesApplyCode(cause, type)) {
            return false;
        }
        TimesApplyHelper.showTimesApplyDialog(this, type);
        return true;
    }

    /**
     * With no question loaded it exits at once. Otherwise the confirmation dialog appears only
     * from the save callback, which runs after a successful submission or when nothing needed
     * submitting. Confirming posts true under REFRESH_INFO_ACTION before finishing.
     */
    @Override
    public void onBackPressed() {
        if (currentQuestion == null) {
            super.onBackPressed();
            return;
        }
        // 保存当前题目后再确认退出
        saveAnswer(iscorrect -> {
            hideLoadingDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确定要退出练习页面？");
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            builder.setPositiveButton("退出", (dialog, which) -> {
                dialog.dismiss();
                EventBus.getDefault().post(true, "REFRESH_INFO_ACTION");
                finish();
            });
            builder.create().show();
        });
    }

    /**
     * Handles a successful verification-photo upload for either photo request code. It dismisses
     * the prompt, resets the timer baseline and resumes loading by the saved isGetCurrent,
     * clearing that flag when it is used.
     */
    @Subscriber(tag = "UPLOAD_PIC_SCUS_ACTION")
    private void onTakePhotoScus(FaceVerifyResult entry) {
        if (entry.requestCode == FACE_REQUEST_CODE || entry.requestCode == ZHIJIAN_FACE_REQUEST_CODE) {
            playTime = System.currentTimeMillis();
            Log.d("Knowledge", "上传图片成功：" + entry.faceImgFile.getPath());
            if (takePhotoDialog != null) {
                takePhotoDialog.dismiss();
            }
            if (isGetCurrent) {
                isGetCurrent = false;
                getCurrentQuestion(getProjectApId());
            } else {
                getQuestionForNumb(app.getProject().getApid(), mViewPager.getCurrentItem() + 1, flag, outlineNum, stlx);
            }
        }
    }

    /**
     * A failed upload shows the matching photo prompt again with the same tag, request code and
     * reload path.
     */
    @Subscriber(tag = "UPLOAD_PIC_FAIL_ACTION")
    private void onTakePhotoFail(FaceVerifyResult entry) {
        if (entry.requestCode == FACE_REQUEST_CODE) {
            showTakePhotoDialog(isGetCurrent, "knowledge", FACE_REQUEST_CODE);
        } else if (entry.requestCode == ZHIJIAN_FACE_REQUEST_CODE) {
            showTakePhotoDialog(isGetCurrent, "login", ZHIJIAN_FACE_REQUEST_CODE);
        }
    }

    /**
     * A saved face sample for the practice code resumes loading like a photo upload. For the
     * ID-card code the ID-card photo screen is opened next.
     */
    @Subscriber(tag = "SAVE_FACE_PIC_SCUS_ACTION")
    private void onSaveFacePhotoScus(FaceVerifyResult entry) {
        if (entry.requestCode == FACE_REQUEST_CODE) {
            playTime = System.currentTimeMillis();
            if (takePhotoDialog != null) {
                takePhotoDialog.dismiss();
            }
            if (isGetCurrent) {
                isGetCurrent = false;
                getCurrentQuestion(getProjectApId());
            } else {
                getQuestionForNumb(app.getProject().getApid(), mViewPager.getCurrentItem() + 1, flag, outlineNum, stlx);
            }
        } else if (entry.requestCode == ZHIJIAN_PHOTO_IDCARD_REQUEST_CODE) {
            TakeIdCardPhotoActivity.start(this, getProjectApId());
        }
    }

    /**
     * A failed face-sample save shows the upload prompt again for the same request code.
     */
    @Subscriber(tag = "SAVE_FACE_PIC_FAIL_ACTION")
    private void onSaveFacePhotoFail(FaceVerifyResult entry) {
        if (entry.requestCode == FACE_REQUEST_CODE) {
            showTakeUserFaceDialog(isGetCurrent, FACE_REQUEST_CODE);
        } else if (entry.requestCode == ZHIJIAN_PHOTO_IDCARD_REQUEST_CODE) {
            showTakeUserFaceDialog(isGetCurrent, ZHIJIAN_PHOTO_IDCARD_REQUEST_CODE);
        }
    }

    // 收藏功能
    private void collectQuestionRequest(int stbh, final boolean iscollect) {
        showLoadingDialog();
        addSubscription(HTTP_HELPER.knowledgeQuestionCollectReq(getProjectApId(), stbh, iscollect)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSubNext(Map<String, Object> dataMap) {
                        if (iscollect) {
                            mIvTabCollectIcon.setImageResource(R.drawable.ic_collect_checked);
                            mTvTabCollectText.setText("取消收藏");
                            if (currentQuestion != null) {
                                currentQuestion.setIsyh("1");
                            }
                            toast("收藏成功");
                        } else {
                            mIvTabCollectIcon.setImageResource(R.drawable.ic_collect_normal);
                            mTvTabCollectText.setText("收藏题目");
                            if (currentQuestion != null) {
                                currentQuestion.setIsyh("0");
                            }
                            toast("取消成功");
                            if (collectMode) {
                                // 重新加载当前位置的题目
                                resetAdapterAfterRequest = true;
                                getQuestionForNumb(getProjectApId(),
                                        mViewPager.getCurrentItem() + 1, flag, outlineNum, stlx);
                            }
                        }
                        if (questionNumbList != null) {
                            KnowledgeListBean knowLdgeListBean = questionNumbList
                                    .get(currentQuestion.getNu() - 1);
                            knowLdgeListBean.setIsyh(iscollect ? "1" : "0");
                            if (menuDialog != null) {
                                menuDialog.setDatas(questionNumbList);
                                menuDialog.notifyItemChanged(currentQuestion.getNu() - 1);
                            }
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    /**
     * Opens a feedback dialog for the current question. Empty text closes the dialog without
     * sending anything.
     */
    private final View.OnClickListener onQuestionSuggestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View view_dialog = LayoutInflater.from(KnowledgeExeActivity.this).inflate(R.layout.dialog_question_suggest, null);
            AlertDialog dialog = new AlertDialog.Builder(KnowledgeExeActivity.this).create();
            dialog.setView(view_dialog);
            EditText et_dialog_content = view_dialog.findViewById(R.id.et_dialog_content);
            view_dialog.findViewById(R.id.tv_dialog_confirm).setOnClickListener(v1 -> {
                dialog.dismiss();
                if (!TextUtils.isEmpty(et_dialog_content.getText())) {
                    // 发送题目建议
                    showLoadingDialog();
                    addSubscription(HTTP_HELPER.questionSuggestReq(getProjectApId(),
                            currentQuestion.getStbh(), et_dialog_content.getText().toString())
                            .subscribe(new RxSubscriber<String>() {
                                @Override
                                public void onSubNext(String value) {
                                    hideLoadingDialog();
                                    toast("提交成功，感谢反馈!");
                                }

                                @Override
                                public void onSubError(Throwable e) {
                                    onRequestError(e);
                                }
                            }));
                }
            });
            dialog.show();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the pager when the screen returns to the foreground.
        if (mPageAdapter != null) {
            mPageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses video and question audio; neither resumes by itself.
        if (mVideoView != null) {
            mVideoView.pause();
        }
        // 退出页面暂停播放
        pauseAudio();
    }

    @Override
    public void finish() {
        super.finish();
        // Stopping the timer in finish() as well as in onDestroy ends reports as soon as the
        // screen starts closing.
        stopTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    /**
     * Ticks every second from one second after start and runs its check on the UI thread. A report
     * goes out once at least 30 seconds have passed since playTime, a project is selected and no
     * verification or confirm dialog is open. For example, with playTime at 0, the tick at 31 s
     * reports and resets the baseline to 31 s.
     */
    private void startTimer() {
        // The start is posted from init, so it may come after the screen is gone.
        if (isDestroyed()) return;
        // Any earlier timer is cancelled first, so repeated starts never run two timers.
        stopTimer();
        playTime = System.currentTimeMillis();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    long timerSpacing = (System.currentTimeMillis() - playTime) / 1000L;
                    if (app.getProject() == null || Math.abs(timerSpacing) < 30 || hasDialogShowing()) {
                        return;
                    }
                    updatePlayTimeReq();
                    playTime = System.currentTimeMillis();
                });
            }
        };
        mTimer.schedule(mTimerTask, 1000, 1000);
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
     * Reports study time for the current question with kind 6; successes are ignored. 40510 and
     * 40512 open the photo or face prompts, and 40530 opens the confirm dialog that runs
     * signInDialogRequest. Other API codes are ignored. Non-API errors close the screen.
     */
    private void updatePlayTimeReq() {
        if (currentQuestion == null || app == null) return;
        HTTP_HELPER.userStudyTimeRecordReq(getProjectApId(), app.getKjId(), currentQuestion.getStbh(), 6)
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSubNext(Map<String, Object> stringObjectMap) {

                    }

                    @Override
                    public void onSubError(Throwable e) {
                        if (e instanceof APIException) {
                            int code = ((APIException) e).getCode();
                            if (code == 40510) {
                                // 需要拍照上传
                                showTakePhotoDialog(false, "knowledge", FACE_REQUEST_CODE);
                            } else if (code == 40512) {
                                // 需要上传人脸
                                showTakeUserFaceDialog(false, FACE_REQUEST_CODE);
                            } else if (code == 40530) {
                                show15sConfirmDialog(e.getMessage(), KnowledgeExeActivity.this::signInDialogRequest);
                            }
                        } else {
                            onRequestError(e);
                            finish();
                        }
                    }
                });
    }

    /**
     * Only one confirm dialog exists at a time, and a second message is dropped while it is
     * showing. Confirming runs the callback, then resets the timer baseline.
     */
    private void show15sConfirmDialog(String message, INormalCallBack savePoint) {
        if (m15sTimerDialog != null && m15sTimerDialog.isShowing()) {
            return;
        }
        View view_dialog = LayoutInflater.from(this).inflate(R.layout.dialog_timer_confirm, null);
        AlertDialog.Builder builder_dialog = new AlertDialog.Builder(this);
        builder_dialog.setCancelable(false);
        m15sTimerDialog = builder_dialog.create();
        m15sTimerDialog.setView(view_dialog);

        TextView tv_dialog_message = view_dialog.findViewById(R.id.tv_dialog_message);
        tv_dialog_message.setText(message);

        TextView tv_dialog_ok = view_dialog.findViewById(R.id.tv_dialog_confirm);
        tv_dialog_ok.setOnClickListener(v -> {
            if (m15sTimerDialog != null) {
                m15sTimerDialog.dismiss();
            }
            if (savePoint != null) {
                savePoint.callBack();
            }
            playTime = System.currentTimeMillis();
        });
        m15sTimerDialog.show();
    }

    /**
     * Confirms the sign-in check for the "knowledge" kind. Success restarts the 30-second wait,
     * and failure closes the screen.
     */
    private void signInDialogRequest() {
        showLoadingDialog();
        HTTP_HELPER.verifyCourseSignInDialogReq(getProjectApId(), "knowledge", 0, 0)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSubNext(Map<String, Object> stringObjectMap) {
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
     * Used by the timer to skip reports while a verification or confirm dialog waits for the user.
     */
    private boolean hasDialogShowing() {
        if (takePhotoDialog != null && takePhotoDialog.isShowing()) {
            return true;
        }
        return m15sTimerDialog != null && m15sTimerDialog.isShowing();
    }

    /**
     * 获取题目列表
     */
    private void getKnowledgeQuestionListRequest() {
        HTTP_HELPER.getKnowledgeQuestionListReq(
                getProjectApId(), flag, outlineNum, stlx, collectMode ? "1" : "")
                .subscribe(new RxSubscriber<KnowledgeNumbsResult>() {
                    @Override
                    public void onSubNext(KnowledgeNumbsResult result) {
                        if (result.getQuestionList().isEmpty()) {
                            toast("获取到的答题目录为空");
                        }
                        questionNumbList = result.getQuestionList();
                        menuDialog.setDatas(questionNumbList);
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        if (e instanceof APIException) {
                            APIException cause = (APIException) e;
                            if (handleTimesApplyError(cause, "knowledge")) {
                                // 已处理的错误
                                return;
                            }
                        }
                        onRequestError(e);
                    }
                });
    }

    /**
     * 获取案例题材料内容
     */
    private void getAnliQuestionContentRequest(XRichText mTvContent, int questionId) {
        // Loads the shared material for a case question into the page's material view and shows
        // it; the loading dialog is hidden only on success.
        showLoadingDialog();
        HTTP_HELPER.getQuestionContentReq(getProjectApId(), questionId)
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void onSubNext(String value) {
                        hideLoadingDialog();
                        if (mTvContent != null) {
                            LeadingMarginSpan.Standard marginSpan = new LeadingMarginSpan.Standard(
                                    DisplayUtils.dp2px(KnowledgeExeActivity.this, 16f), 0);
                            SpannableString spannable = new SpannableString(value);
                            spannable.setSpan(marginSpan, 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            mTvContent.text(spannable.toString());
                            mTvContent.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                });
    }

    /**
     * Hides the mode buttons that are switched off and moves the right-edge stroke to the last
     * visible one. For example, AI on and voice off gives help the right stroke and hides voice;
     * both off gives remember the right stroke.
     */
    private void setTopTabBarStyle(boolean newAIBtnVisible, boolean newVoiceBtnVisible) {
        if (newAIBtnVisible && newVoiceBtnVisible) {
            mRbModeItemHelp.setBackgroundResource(R.drawable.black_bg_stroke_center);
            mRbModeItemVoice.setBackgroundResource(R.drawable.black_bg_stroke_right);
        } else if (!newAIBtnVisible && newVoiceBtnVisible) {
            mRbModeItemHelp.setBackgroundResource(R.drawable.black_bg_stroke_center);
            mRbModeItemVoice.setBackgroundResource(R.drawable.black_bg_stroke_right);
            mRbModeItemHelp.setVisibility(View.GONE);
        } else if (newAIBtnVisible && !newVoiceBtnVisible) {
            mRbModeItemHelp.setBackgroundResource(R.drawable.black_bg_stroke_right);
            mRbModeItemVoice.setBackgroundResource(R.drawable.black_bg_stroke_center);
            mRbModeItemVoice.setVisibility(View.GONE);
        } else {
            mRbModeItemRemember.setBackgroundResource(R.drawable.black_bg_stroke_right);
            mRbModeItemHelp.setVisibility(View.GONE);
            mRbModeItemVoice.setVisibility(View.GONE);
        }
    }

    /**
     * 停留时长记录
     */
    private void recordStayTimeReq() {
        if (currentQuestion == null) {
            return;
        }
        // 单位：s
        int stayTime = (int) (System.currentTimeMillis() - this.stayTime) / 1000;
        addSubscription(HTTP_HELPER
                .recordStayTimeReq(getProjectApId(), "knowledge", currentQuestion.getNu(), stayTime, currentMode)
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void onSubNext(String strings) {
                    }

                    @Override
                    public void onSubError(Throwable e) {
                    }
                }));
    }

    /**
     * 试题语音请求
     */
    private void getQuestionAudioReq(boolean isAutoPlay, int stbh) {
        if (currentQuestion == null) {
            return;
        }
        stopAudio();
        showLoadingDialog("加载语音中");
        addSubscription(HTTP_HELPER.getQuestionAudioReq(getProjectApId(), stbh)
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void onSubNext(String audioFile) {
                        if (TextUtils.isEmpty(audioFile)) return;
                        if (audioPlayer != null) audioPlayer.release();
                        audioPlayer = new MediaPlayer();
                        audioPlayer.setOnPreparedListener(mp -> {
                            hideLoadingDialog();
                            if (currentQuestion == null) return;
                            if (isAutoPlay && currentMode == 4 && currentQuestion.getStbh() == stbh) {
                                // 如果当前是语音模式且不是换到了其他题目，自动播放音频
                                startAudio();
                            }
                        });
                        audioPlayer.setOnCompletionListener(mp -> {
                            if (currentMode != 4 || currentQuestion == null) return;
                            if (currentQuestion.getNu() < totalPage) {
                                mViewPager.setCurrentItem(currentQuestion.getNu());
                            } else {
                                toast("已经是最后一题了");
                            }
                        });
                        // Returning true marks the error handled, so MediaPlayer does not also
                        // call the completion listener and the pager is not advanced; the loading
                        // dialog is hidden.
                        audioPlayer.setOnErrorListener((mp, what, extra) -> {
                            hideLoadingDialog();
                            return true;
                        });
                        playAudio(audioFile);
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    /**
     * reset() returns the player to its idle state so a new data source can be set. The prepared
     * listener set in getQuestionAudioReq continues from there.
     */
    private void playAudio(String path) {
        try{
            if (audioPlayer == null) return;
            audioPlayer.reset();
            audioPlayer.setDataSource(path);
            audioPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starting from a paused or prepared player switches the voice tab to its pause icon and
     * label.
     */
    private void startAudio() {
        if (audioPlayer == null) return;
        if (!audioPlayer.isPlaying()) {
            audioPlayer.start();
            if (mIvVoiceState != null && mTvVoiceState != null) {
                mIvVoiceState.setImageResource(R.drawable.ic_audio_pause);
                mTvVoiceState.setText("暂停");
            }
        }
    }

    /**
     * Pausing keeps the position and labels the tab for continuing.
     */
    private void pauseAudio() {
        if (audioPlayer == null) return;
        if (audioPlayer.isPlaying()) {
            audioPlayer.pause();
            if (mIvVoiceState != null && mTvVoiceState != null) {
                mIvVoiceState.setImageResource(R.drawable.ic_audio_play);
                mTvVoiceState.setText("继续播放");
            }
        }
    }

    /**
     * Stopping resets the tab label to plain play; stopping a player that is not playing changes
     * nothing.
     */
    private void stopAudio() {
        if (audioPlayer == null) return;
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
            if (mIvVoiceState != null && mTvVoiceState != null) {
                mIvVoiceState.setImageResource(R.drawable.ic_audio_play);
                mTvVoiceState.setText("播放");
            }
        }
    }

    /**
     * Pager adapter over the shared view cache. The count is totalPage. A page reuses the cached
     * view for its position, including one pre-inflated and already bound by getQuestionForNumb,
     * and inflates a blank one otherwise. Destroying a page removes its view from both the
     * container and the cache.
     */
    private class QuestionPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return totalPage;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mPageViews.get(position, null);
            if (itemView == null) {
                itemView = LayoutInflater.from(KnowledgeExeActivity.this).inflate(R.layout.layout_itempager_knowledge, mViewPager, false);
                mPageViews.put(position, itemView);
            }
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View itemView = mPageViews.get(position, null);
            if (itemView != null) {
                container.removeView(itemView);
                mPageViews.remove(position);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison
            // matches it.
            return object == view;
        }
    }

    /**
     * After ID-card verification succeeds, loading resumes by the saved isGetCurrent, as after
     * other verification steps.
     */
    @Subscriber(tag = "ID_CARD_VERIFY_SCUS_ACTION")
    private void onIdCardVerifySuccess(boolean success) {
        playTime = System.currentTimeMillis();
        if (takePhotoDialog != null) {
            takePhotoDialog.dismiss();
        }
        if (isGetCurrent) {
            isGetCurrent = false;
            getCurrentQuestion(getProjectApId());
        } else {
            getQuestionForNumb(app.getProject().getApid(), mViewPager.getCurrentItem() + 1, flag, outlineNum, stlx);
        }
    }

    /**
     * isZhiJian is stored as isGetCurrent for the reload path. The type is passed to the info
     * screen and returned in COMPLETE_USER_INFO_SUCCESS, where it selects the next step.
     */
    private void showCompleteUserInfoDialog(boolean isZhiJian, final int type) {
        isGetCurrent = isZhiJian;
        // 请您完善信息后进行实名认证
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("请您完善信息后进行实名认证");
        builder.setNegativeButton("取消", (dialog, which) -> KnowledgeExeActivity.this.finish());
        builder.setPositiveButton("去完善", (dialog, which) -> {
            CompleteInfoConfig config = new CompleteInfoConfig();
            config.setShowName(true);
            config.setShowIdCard(true);
            config.setType(type);
            CompleteInfoActivity.start(KnowledgeExeActivity.this, config);
            playTime = System.currentTimeMillis();
        });
        takePhotoDialog = builder.create();
        takePhotoDialog.show();
    }

    @Subscriber(tag = "COMPLETE_USER_INFO_SUCCESS")
    private void onCompleteUserInfoSuccess(int type) {
        playTime = System.currentTimeMillis();
        if (takePhotoDialog != null) {
            takePhotoDialog.dismiss();
        }
        // Type 1 continues with live detection, and type 2 with the ID-card photo.
        if (type == 1) {
            MainTestActivity.start(this, ZHIJIAN_LIVE_REQUEST_CODE);
        } else if (type == 2) {
            TakeIdCardPhotoActivity.start(this, getProjectApId());
        }
    }

    /**
     * Confirming starts live detection under ZHIJIAN_LIVE_REQUEST_CODE; the result arrives as
     * DETECT_SUCCESS_EVENT.
     */
    private void showDetectLiveFaceDialog(boolean isGetCurrent) {
        this.isGetCurrent = isGetCurrent;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("我们即将对您进行拍照实名验证，请确认");
        builder.setNegativeButton("取消", (dialog, which) -> finish());
        builder.setPositiveButton("去验证", (dialog, which) -> {
            MainTestActivity.start(this, ZHIJIAN_LIVE_REQUEST_CODE);
            playTime = System.currentTimeMillis();
        });
        takePhotoDialog = builder.create();
        takePhotoDialog.show();
    }

    @Subscriber(tag = "DETECT_SUCCESS_EVENT")
    private void onLiveDetectSuccess(LiveTakeResult result) {
        playTime = System.currentTimeMillis();
        if (takePhotoDialog != null) {
            takePhotoDialog.dismiss();
        }
        // A successful detection compresses the face image at quality 90 into a new file on the IO
        // scheduler and hands the path to the main thread for recognition. A failed compression
        // yields an empty path.
        if (result.isSuccess()) {
            Observable.just(result.getFaceImage())
                    .map(bytes -> {
                        String resultPath = "";
                        try {
                            File next = createImageFile();
                            // 压缩图片
                            resultPath = ImageUtil.compressImage(bytes, next, 90);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return resultPath;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscriber<String>() {
                        @Override
                        public void onSubNext(String s) {
                            imageRecognitionRequest(s);
                        }

                        @Override
                        public void onSubError(Throwable e) {
                            toast("压缩图片异常");
                        }
                    });
        } else {
            toast("认证失败，请重试");
        }
    }

    /**
     * Sends the compressed face file as Base64. A "1" reply resumes loading by isGetCurrent; any
     * other reply or an error closes the screen.
     */
    private void imageRecognitionRequest(String filePath) {
        showLoadingDialog();
        String data = encodeFileToBase64(filePath);
        addSubscription(HTTP_HELPER.imageRecognitionReq(getProjectApId(), data)
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void onSubNext(String value) {
                        hideLoadingDialog();
                        if ("1".equals(value)) {
                            toast("验证成功");
                            playTime = System.currentTimeMillis();
                            if (takePhotoDialog != null) {
                                takePhotoDialog.dismiss();
                            }
                            if (isGetCurrent) {
                                isGetCurrent = false;
                                getCurrentQuestion(getProjectApId());
                            } else {
                                getQuestionForNumb(app.getProject().getApid(),
                                        mViewPager.getCurrentItem() + 1, flag, outlineNum, stlx);
                            }
                        } else {
                            toast("验证失败，请重新验证！");
                            finish();
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                        finish();
                    }
                }));
    }

    /**
     * Reads the whole file into a buffer sized from file.length() and Base64-encodes it. Opening
     * or reading failures return "".
     */
    private String encodeFileToBase64(String path) {
        File file = new File(path);
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            stream.read(bytes);
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Confirming opens the ID-card photo screen; its success event resumes loading by the stored
     * isGetCurrent.
     */
    private void showTakeIdCardPhotoDialog(boolean isGetCurrent) {
        this.isGetCurrent = isGetCurrent;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("我们即将对您进行身份证验证，请确认");
        builder.setNegativeButton("取消", (dialog, which) -> finish());
        builder.setPositiveButton("验证", (dialog, which) ->
                TakeIdCardPhotoActivity.start(this, getProjectApId()));
        takePhotoDialog = builder.create();
        takePhotoDialog.show();
    }

}
