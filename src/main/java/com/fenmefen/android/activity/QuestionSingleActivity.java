/*
 * Shows one question picked from search results and lets the user answer it. init turns the passed
 * bean, type and flag into request arguments, and getQuestionForNumb fetches the full question.
 * bindDataToViews then renders the stem, images, options and statistics, and wires the option and
 * watch-answer listeners. Answer panels start hidden and are revealed by a stored earlier answer,
 * an option click or the watch-answer button. Each option click sends the adapter's current answer
 * through saveQuestionAnswer, which identifies the question by the search bean rather than the
 * fetched question.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xrichtext.XRichText;

import com.fenmefen.android.R;
import com.fenmefen.android.adapter.OptionsAdapter;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.AiAnalysisResult;
import com.fenmefen.android.entity.KonwledgeQuestionBean;
import com.fenmefen.android.entity.OptionBean;
import com.fenmefen.android.entity.QuestionSearchResultBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.utils.JrUtils;
import com.fenmefen.android.utils.RSAUtils;
import com.fenmefen.core.utils.DisplayUtils;
import com.fenmefen.core.utils.HtmlUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QuestionSingleActivity extends JRBaseActivity {

    /**
     * Set when the fetch succeeds; the click listeners compare answers against its getStda, so
     * they need it non-null by the time the user taps.
     */
    private KonwledgeQuestionBean currentQuestion;
    private OptionsAdapter mOptionsAdapter;

    private LinearLayout mllAnswers;//答案分析界面
    private LinearLayout mLlUserAnswer;//我的答案
    private LinearLayout mLlRelAnswer;//参考答案
    private Button mBtnWatchAnswer;//查看答案
    private LinearLayout mLlQuestionAnalysis;

    /**
     * Search-result bean from the intent; it supplies the number for the fetch and every
     * identifier sent when saving an answer.
     */
    private QuestionSearchResultBean bean;
    private AiAnalysisResult aiAnalysisResult;

    /**
     * The argument order puts stlx before flag, while the extras are put flag first; the list
     * screen passes its type as stlx and its category as flag.
     */
    public static void start(Context context, QuestionSearchResultBean bean, int stlx, int flag) {
        Intent starter = new Intent(context, QuestionSingleActivity.class);
        starter.putExtra("PARAM_RESULT_BEAN", bean);
        starter.putExtra("PARAM_FLAG", flag);
        starter.putExtra("PARAM_STLX", stlx);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_question_single;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("试题内容");
        bean = getIntent().getParcelableExtra("PARAM_RESULT_BEAN");
        int flag = getIntent().getIntExtra("PARAM_FLAG", 0);
        int stlx = getIntent().getIntExtra("PARAM_STLX", 0);
        // A negative type, such as the -1 for all, becomes an empty string; any other value
        // becomes its decimal text, so 2 gives "2".
        String strStlx = stlx < 0 ? "" : String.valueOf(stlx);
        // When the bean's isCkt is true, the fixed code "1007" replaces whatever type was chosen.
        String stlxParam = bean.isCkt() ? "1007" : strStlx;
        getQuestionForNumb(getProjectApId(), bean.getNu(), Math.max(flag, 0), "", stlxParam);
    }

    private void getQuestionForNumb(int apid, int queNum, int flag, String questionId, String stlx) {
        showLoadingDialog();
        // The last two arguments are always an empty string and 0 here; doOnTerminate hides the
        // dialog on completion or error.
        addSubscription(HTTP_HELPER.getQuestionForNumbReq(apid, queNum, flag, questionId, stlx, "", 0)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<KonwledgeQuestionBean>() {
                    @Override
                    public void onSubNext(KonwledgeQuestionBean data) {
                        currentQuestion = data;
                        bindDataToViews(data);
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                })
        );
    }

    private void bindDataToViews(KonwledgeQuestionBean data) {
        XRichText mTvContent = findViewById(R.id.tv_content);
        TextView mTvQuestionType = findViewById(R.id.tv_question_type);
        RecyclerView rv_options = findViewById(R.id.rv_options);
        TextView tv_user_answer_content = findViewById(R.id.tv_user_answer_content);
        ImageView iv_answer_result = findViewById(R.id.iv_answer_result);
        mllAnswers = findViewById(R.id.ll_answers);
        mLlUserAnswer = findViewById(R.id.ll_user_answer);
        mLlRelAnswer = findViewById(R.id.ll_ref_answer);
        mBtnWatchAnswer = findViewById(R.id.btn_watch_answer);
        TextView mTvRefAnswer = findViewById(R.id.tv_ref_answer);
        LinearLayout mLlContentImgs = findViewById(R.id.ll_content_imgs);
        mLlQuestionAnalysis = findViewById(R.id.ll_question_analysis);
        TextView tv_question_analysis = findViewById(R.id.tv_question_analysis);
        LinearLayout mLlQuestionAnswerCount = findViewById(R.id.ll_question_answer_count);
        TextView mTvQuestionAnswerCount = findViewById(R.id.tv_question_answer_count);
        Typeface typeface = null;

        // A custom font is picked only when getNonceStr is non-empty, and it is applied to the
        // stem, reference answer and analysis; otherwise typeface stays null and those views keep
        // their default font.
        if (!TextUtils.isEmpty(data.getNonceStr())) {
            typeface = getTypeface(data.getNonceStr());
            mTvContent.setTypeface(typeface);
            mTvRefAnswer.setTypeface(typeface);
            tv_question_analysis.setTypeface(typeface);
        }
        // Every answer-related panel starts hidden; the branches below and the listeners decide
        // what to reveal.
        mllAnswers.setVisibility(View.GONE);
        mLlUserAnswer.setVisibility(View.GONE);
        mLlRelAnswer.setVisibility(View.GONE);
        mLlQuestionAnalysis.setVisibility(View.GONE);

        currentQuestion = data;

        // The stem passes through RSAUtils.getServerValue before image sources are pulled from its
        // HTML, so the images come from the converted text.
        String nrText = RSAUtils.getServerValue(data.getStnr());
        List<String> imgSrcList = HtmlUtils.getHtmlImageSrcList(nrText);
        buildContentImg(imgSrcList, mLlContentImgs);
        String questionTypeName = JrUtils.getQuestionType(data.getStlx());

        mTvQuestionType.setText(String.format(Locale.getDefault(), "【%s】", questionTypeName));
        // The stem has its img tags replaced by HtmlUtils and is prefixed with the question
        // number, so number 3 gives "3、" followed by the text.
        mTvContent.text(JrUtils.iconFontUnescape(String.format(Locale.getDefault(),
                "%d、%s", data.getNu(), HtmlUtils.replaceImgText(nrText))));
        mTvQuestionAnswerCount.setText(String.format(Locale.getDefault(),
                "全站作答%d次，答对%d次，正确率%s",
                data.getTotalTimes(),
                data.getCorrectTimes(),
                data.getCorrectRatio()));
        rv_options.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mOptionsAdapter = new OptionsAdapter(this, Collections.emptyList());
        mOptionsAdapter.setOnOptionsItemClickListener((option, position) -> {
            // Single choice: a click whose option reports isSelect true reveals the answer panels
            // at once and colours the letter green or red by comparing it with getStda.
            if (mOptionsAdapter.isSingleChoice() && option.isSelect()) {
                mLlQuestionAnswerCount.setVisibility(View.VISIBLE);
                mllAnswers.setVisibility(View.VISIBLE);
                mLlRelAnswer.setVisibility(View.VISIBLE);
                mLlUserAnswer.setVisibility(View.VISIBLE);
                tv_user_answer_content.setText(option.getEnIndex());
                tv_user_answer_content.setTextColor(option.getEnIndex().equals(currentQuestion.getStda())
                        ? ContextCompat.getColor(this, R.color.answer_right_green)
                        : ContextCompat.getColor(this, R.color.answer_error_red));
                iv_answer_result.setImageResource(option.getEnIndex().equals(currentQuestion.getStda())
                        ? R.drawable.img_answer_right
                        : R.drawable.img_answer_error);
            }

            // Non-single choice: the panels open and the watch button hides only when the combined
            // answer equals getStda. For a partial answer, the answer text and colour still
            // update, but the panels stay hidden until the watch button is used.
            if (!mOptionsAdapter.isSingleChoice()) {
                if (mOptionsAdapter.getAnswer().equals(currentQuestion.getStda())) {
                    mBtnWatchAnswer.setVisibility(View.GONE);
                    mLlQuestionAnswerCount.setVisibility(View.VISIBLE);
                    mllAnswers.setVisibility(View.VISIBLE);
                    mLlRelAnswer.setVisibility(View.VISIBLE);
                    mLlUserAnswer.setVisibility(View.VISIBLE);
                }
                tv_user_answer_content.setText(mOptionsAdapter.getAnswer());
                tv_user_answer_content.setTextColor(mOptionsAdapter.getAnswer().equals(currentQuestion.getStda())
                        ? ContextCompat.getColor(this, R.color.answer_right_green)
                        : ContextCompat.getColor(this, R.color.answer_error_red));
                iv_answer_result.setImageResource(mOptionsAdapter.getAnswer().equals(currentQuestion.getStda())
                        ? R.drawable.img_answer_right
                        : R.drawable.img_answer_error);
            }

            // The analysis panel is revealed on any click when the question has analysis text.
            if (!TextUtils.isEmpty(data.getStjx())) {
                mLlQuestionAnalysis.setVisibility(View.VISIBLE);
            }
            // Each click saves the adapter's current answer, so a non-single-choice question can
            // be saved several times with partial answers.
            saveQuestionAnswer(mOptionsAdapter.getAnswer());
        });

        rv_options.setAdapter(mOptionsAdapter);
        rv_options.setOverScrollMode(View.OVER_SCROLL_NEVER);

        List<OptionBean> options = JrUtils.parseOptionData(data);
        mOptionsAdapter.setDatas(options);
        mOptionsAdapter.setChoiceMode(data.getStlx(), data.getStda());

        // The watch-answer button is shown only when isSingleChoice is false, where a click alone
        // may not reveal the answer.
        if (!mOptionsAdapter.isSingleChoice()) {
            mBtnWatchAnswer.setVisibility(View.VISIBLE);
        } else {
            mBtnWatchAnswer.setVisibility(View.GONE);
        }

        // A question already answered, with isexercise equal to "1" and a stored answer, opens
        // with the answer panels visible and the stored answer shown.
        if ("1".equals(data.getIsexercise()) && !TextUtils.isEmpty(data.getAnswer())) {
            if (!mOptionsAdapter.isSingleChoice()) {
                mBtnWatchAnswer.setVisibility(View.GONE);
            }
            mLlQuestionAnswerCount.setVisibility(View.VISIBLE);
            mllAnswers.setVisibility(View.VISIBLE);
            mLlRelAnswer.setVisibility(View.VISIBLE);
            mLlUserAnswer.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(data.getAnswer())) {
                tv_user_answer_content.setText("未选择");
                tv_user_answer_content.setTypeface(Typeface.DEFAULT);
            } else {
                tv_user_answer_content.setText(JrUtils.iconFontUnescape(data.getAnswer()));
                tv_user_answer_content.setTypeface(typeface == null ? Typeface.DEFAULT : typeface);
            }

            // Correctness here comes from the server's iscorrect flag, not from comparing with
            // getStda as the click paths do.
            if ("1".equals(data.getIscorrect())) {
                iv_answer_result.setImageResource(R.drawable.img_answer_right);
                tv_user_answer_content.setTextColor(ContextCompat.getColor(this, R.color.answer_right_green));
            } else {
                iv_answer_result.setImageResource(R.drawable.img_answer_error);
                tv_user_answer_content.setTextColor(ContextCompat.getColor(this, R.color.answer_error_red));
            }
        } else {
            mLlUserAnswer.setVisibility(View.GONE);
        }

        mTvRefAnswer.setText(JrUtils.iconFontUnescape(data.getReferanswer()));
        if (!TextUtils.isEmpty(data.getStjx())) {
            tv_question_analysis.setText(JrUtils.iconFontUnescape(RSAUtils.getServerValue(data.getStjx())));
        }

        // Reveals the counts, answers and reference answer and hides the button itself. The user's
        // answer row appears only if some option is selected, coloured by comparison with getStda.
        mBtnWatchAnswer.setOnClickListener(v -> {
            v.setVisibility(View.GONE);
            mLlQuestionAnswerCount.setVisibility(View.VISIBLE);
            mllAnswers.setVisibility(View.VISIBLE);
            mLlRelAnswer.setVisibility(View.VISIBLE);

            String answer = mOptionsAdapter.getAnswer();
            if (!TextUtils.isEmpty(answer)) {
                mLlUserAnswer.setVisibility(View.VISIBLE);
                tv_user_answer_content.setText(answer);
                tv_user_answer_content.setTextColor(ContextCompat.getColor(this,
                        answer.equals(currentQuestion.getStda())
                                ? R.color.answer_right_green
                                : R.color.answer_error_red));
                iv_answer_result.setImageResource(answer.equals(currentQuestion.getStda())
                        ? R.drawable.img_answer_right
                        : R.drawable.img_answer_error);
            }
            if (!TextUtils.isEmpty(data.getStjx())) {
                mLlQuestionAnalysis.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Chooses a bundled font from the nonce: the value is reduced by % 100, then % 11, and shifted
     * by 1, so a non-negative value gives 1 to 11. For example, "1234" gives 34, then 1, then 2,
     * loading font2/sfont.ttf. A non-numeric string makes Integer.parseInt throw
     * NumberFormatException.
     */
    private Typeface getTypeface(String answer) {
        int value = Integer.parseInt(answer);
        int i = value % 100 % 11 + 1;
        String path = String.format(Locale.getDefault(), "font%d/sfont.ttf", i);
        return Typeface.createFromAsset(getAssets(), path);
    }


    /**
     * Clears images from an earlier bind before adding the new ones, so rebinding does not
     * duplicate them; the -1 and the 120dp size are passed through to JrUtils.createImgsToView.
     */
    private void buildContentImg(List<String> nrImgList, LinearLayout mLlContentImgs) {
        mLlContentImgs.removeAllViews();
        JrUtils.createImgsToView(this, nrImgList, mLlContentImgs, -1, DisplayUtils.dp2px(this, 120));
    }

    @Override
    public void onBackPressedAction(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sends an answer for the question identified by the search bean, converting stbh and nu to
     * strings. The success map is ignored, and an error hides the loading dialog and goes to
     * onRequestError.
     */
    private void saveQuestionAnswer(String answer) {
        addSubscription(HTTP_HELPER.answerQuestionReq(
                bean.getApid(),
                bean.getStbh() + "",
                bean.getStlx(),
                answer,
                bean.getNu() + "",
                bean.isSct(),
                bean.isCkt(),
                0)
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSubNext(Map<String, Object> map) {
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        hideLoadingDialog();
                        onRequestError(e);
                    }
                })
        );
    }
}
