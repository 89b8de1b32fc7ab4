/*
 * Renders wrong-answer questions in a ListView, one row per question. Each row has a coloured
 * number-and-type prefix, the stem text and images, reusable option rows, the reference and chosen
 * answers, a right/wrong mark and an optional analysis. When examErrorPracticeEnable is set,
 * tapping an option edits the question's selection and user answer in place and decides whether
 * the answer area opens. The tap then reports a correct answer through
 * OnQuestionAnswerRightCallback and calls notifyDataSetChanged, so getView redraws every row from
 * the updated beans. Rows marked by setItemReadOnly ignore taps. With practice off, every row
 * ignores taps and shows its answer area.
 */
package com.fenmefen.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.droidlover.xrichtext.XRichText;

import com.fenmefen.android.R;
import com.fenmefen.android.entity.ErrorQuestionBean;
import com.fenmefen.android.entity.OptionBean;
import com.fenmefen.android.utils.JrUtils;
import com.fenmefen.android.widget.MyTypefaceSpan;
import com.fenmefen.core.base.BaseAdapter;
import com.fenmefen.core.utils.DisplayUtils;
import com.fenmefen.core.utils.HtmlUtils;

import java.util.List;
import java.util.Locale;

public class ErrorQuestionListAdapter extends BaseAdapter<ErrorQuestionBean> {

    /**
     * Called only when a tap leaves the user answer equal to the standard answer; may be null.
     */
    private OnQuestionAnswerRightCallback onQuestionAnswerRightCallback;
    /**
     * Defaults to false, which makes options ignore taps, always shows the answer area and hides
     * the reveal button.
     */
    private boolean examErrorPracticeEnable;

    public ErrorQuestionListAdapter(Context context, List<ErrorQuestionBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        final ErrorQuestionBean item = getItem(position);
        // A recycled row keeps its ViewHolder in the tag, and with it the option rows created by
        // earlier binds.
        if (convertView == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.listitem_error_question, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // question type label
        String typeName;
        int stlx = item.getStlx();
        // Maps the numeric type code to a label; codes other than 0, 1, 2 and 4 get the default
        // label.
        switch (stlx) {
            case 0:
                typeName = "\u5224\u65ad\u9898";
                break;
            case 1:
                typeName = "\u5355\u9009\u9898";
                break;
            case 2:
                typeName = "\u591a\u9009\u9898";
                break;
            case 4:
                typeName = "\u6848\u4f8b\u9898";
                break;
            default:
                typeName = "\u672a\u77e5";
                break;
        }
        // the text is rendered with one of several asset fonts picked by the nonce
        MyTypefaceSpan contentSpan = null;
        MyTypefaceSpan answerSpan = null;
        if (!TextUtils.isEmpty(item.getNonceStr())) {
            // For non-negative input the result lies in 1..11, e.g. "1234" gives 34, then 1, then
            // 2, loading font2/sfont.ttf; a non-numeric nonce makes parseInt throw
            // NumberFormatException, and without a nonce no font span is applied.
            final int nonce = Integer.parseInt(item.getNonceStr()) % 100 % 11 + 1;
            Typeface typeface = Typeface.createFromAsset(ctx.getAssets(), String.format(Locale.getDefault(), "font%d/sfont.ttf", nonce));
            contentSpan = new MyTypefaceSpan(typeface);
            answerSpan = new MyTypefaceSpan(typeface);
        }
        String stemPre = String.format(Locale.getDefault(), "%d.\u3010%s\u3011", item.getNu(), typeName);
        String stemCon = JrUtils.iconFontUnescape(stemPre + HtmlUtils.replaceImgText(item.getStnr()));
        SpannableString ss = new SpannableString(stemCon);
        if (contentSpan != null) {
            // Only the text after the number-and-type prefix gets the asset font; the prefix keeps
            // the default font.
            ss.setSpan(contentSpan, stemPre.length(), stemCon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Colours the bracketed type label, which starts after the number and its dot (number 12
        // gives start 3) and ends where the prefix ends.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA422")), String.valueOf(item.getNu()).length() + 1, stemPre.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.mTvContent.setText(ss);
        // reference answer
        String refAnswerStr = String.format(Locale.getDefault(), "\u53c2\u8003\u7b54\u6848\uff1a%s", JrUtils.iconFontUnescape(item.getReferanswer()));
        SpannableString ss_ra = new SpannableString(refAnswerStr);
        if (answerSpan != null) {
            // The fixed label before the answer is five characters long, so offset 5 limits the
            // font and colour to the answer itself.
            ss_ra.setSpan(answerSpan, 5, refAnswerStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ForegroundColorSpan fcs_right = new ForegroundColorSpan(Color.parseColor("#21b888"));
        ss_ra.setSpan(fcs_right, 5, refAnswerStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.mTvRefAnswer.setText(ss_ra);
        // selected answer
        String userAnswerStr = String.format(Locale.getDefault(),
                "\u5df2\u9009\u7b54\u6848\uff1a%s",
                TextUtils.isEmpty(item.getUserAnswer()) ? JrUtils.iconFontUnescape(item.getAnswer()) : item.getUserAnswer());
        // With no answer chosen in this list, the answer stored on the question is shown,
        // unescaped and later given the asset font; a chosen answer is shown as plain option
        // letters without that font.
        SpannableString ss_ua = new SpannableString(userAnswerStr);
        if (answerSpan != null && TextUtils.isEmpty(item.getUserAnswer())) {
            ss_ua.setSpan(answerSpan, 5, ss_ua.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ForegroundColorSpan fcs_wrong = new ForegroundColorSpan(Color.parseColor("#FF0000"));
        // Green only when the user answer equals the standard answer; an empty user answer never
        // matches a non-empty standard answer, so the stored answer then shows in red.
        if (item.getStda().equals(item.getUserAnswer())) {
            ss_ua.setSpan(fcs_right, 5, ss_ua.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss_ua.setSpan(fcs_wrong, 5, ss_ua.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        viewHolder.mTvUserAnswer.setText(ss_ua);
        // images inside the question stem
        viewHolder.mLlContentImgs.removeAllViews();
        List<String> stemImgs = HtmlUtils.getHtmlImageSrcList(item.getStnr());
        JrUtils.createImgsToView(ctx, stemImgs, viewHolder.mLlContentImgs, -1, DisplayUtils.dp2px(ctx, 120));
        // The right/wrong mark appears only once the bean holds a user answer, and it uses the
        // same equality test as the colour.
        viewHolder.mIvUserAnswerIsRight.setVisibility(TextUtils.isEmpty(item.getUserAnswer()) ? View.GONE : View.VISIBLE);
        viewHolder.mIvUserAnswerIsRight.setImageResource(item.getStda().equals(item.getUserAnswer()) ? R.drawable.img_answer_right : R.drawable.img_answer_error);
        // hide recycled option views; the ones needed are shown again below
        for (int i = 0; i < viewHolder.mLlOptions.getChildCount(); i++) {
            viewHolder.mLlOptions.getChildAt(i).setVisibility(View.GONE);
        }
        final ViewHolder vh = viewHolder;
        int index = 0;
        for (OptionBean opt : item.getOptionBeanList()) {
            View optionView;
            // Option rows are found again by their position tag ("option0", "option1", ...), so a
            // recycled list item reuses them; rows beyond the current option count stay hidden.
            String tag = "option" + index;
            if (vh.mLlOptions.findViewWithTag(tag) != null) {
                optionView = vh.mLlOptions.findViewWithTag(tag);
            } else {
                optionView = LayoutInflater.from(ctx).inflate(R.layout.recycleitem_option_error_question, vh.mLlOptions, false);
                optionView.setTag(tag);
                vh.mLlOptions.addView(optionView);
            }
            optionView.setVisibility(View.VISIBLE);
            TextView tvIndex = optionView.findViewById(R.id.tv_item_index);
            TextView tvOption = optionView.findViewById(R.id.tv_item_option);
            final LinearLayout llContent = optionView.findViewById(R.id.ll_content);
            tvIndex.setText(opt.getEnIndex());
            // child 0 is the option text; images added by an earlier bind are removed
            if (llContent.getChildCount() > 1) {
                llContent.removeViews(1, llContent.getChildCount() - 1);
            }
            JrUtils.createImgsToView(ctx, opt.getImgs(), llContent, -2, DisplayUtils.dp2px(ctx, 60));
            // an option that is a single image shows no text
            if (opt.getImgs() != null && opt.getImgs().size() == 1) {
                tvOption.setVisibility(View.GONE);
            } else {
                tvOption.setVisibility(View.VISIBLE);
            }
            tvOption.setText(opt.getOption());
            // Selection colours are set in both branches, so a reused option row drops the state
            // of the previous question.
            if (opt.isSelect()) {
                tvIndex.setBackgroundResource(R.drawable.bg_circle_blue_solid);
                tvIndex.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                tvOption.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
            } else {
                tvIndex.setBackgroundResource(R.drawable.bg_circle_blue_stroke);
                tvIndex.setTextColor(ContextCompat.getColor(ctx, R.color.text_black));
                tvOption.setTextColor(ContextCompat.getColor(ctx, R.color.text_black));
            }
            optionView.setOnClickListener(v -> {
                // Taps do nothing on read-only questions or while practice is off.
                if (item.isReadOnly() || !examErrorPracticeEnable) return;
                // Type 2, or type 4 whose standard answer has more than one character, is handled
                // as multiple choice.
                if (item.getStlx() == 2 || (item.getStlx() == 4 && item.getStda().length() > 1)) {
                    // multiple choice: toggle and rebuild the answer from all selected options
                    opt.setSelect(!opt.isSelect());
                    String userAnswerPre = "";
                    for (OptionBean opt1 : item.getOptionBeanList()) {
                        if (opt1.isSelect()) {
                            userAnswerPre += opt1.getEnIndex();
                        }
                    }
                    // Letters join in option-list order, not tap order: selecting C then A among
                    // A, B, C yields "AC".
                    item.setUserAnswer(userAnswerPre);
                    if (!item.isShowAnswerArea()) {
                        // Once revealed, the area stays open; before that it opens only when the
                        // combined answer matches the standard answer exactly.
                        item.setShowAnswerArea(item.getStda().equals(userAnswerPre));
                    }
                } else {
                    if (!opt.isSelect()) {
                        opt.setSelect(true);
                        item.setUserAnswer(opt.getEnIndex());
                        // single choice: deselect every other option
                        for (OptionBean opt1 : item.getOptionBeanList()) {
                            if (!opt1.getEnIndex().equals(opt.getEnIndex())) {
                                opt1.setSelect(false);
                            }
                        }
                        item.setShowAnswerArea(true);
                    } else {
                        // Tapping the already selected option of a single-choice question changes
                        // nothing and skips the refresh.
                        return;
                    }
                }
                if (item.getStda().equals(item.getUserAnswer())) {
                    if (onQuestionAnswerRightCallback != null) {
                        // Fires on every tap that leaves the answer correct, including toggling a
                        // multiple-choice selection away and back to the right set.
                        onQuestionAnswerRightCallback.onCallback(position, item);
                    }
                }
                // Rebinds all rows so the colours, answer text, mark and answer area reflect the
                // edited beans.
                notifyDataSetChanged();
            });
            index++;
        }
        if (examErrorPracticeEnable) {
            viewHolder.mLlUserAndRightAnswer.setVisibility(item.isShowAnswerArea() ? View.VISIBLE : View.GONE);
            // only multiple-choice questions offer a button to reveal the answer
            if (item.getStlx() == 2 || (item.getStlx() == 4 && item.getStda().length() > 1)) {
                viewHolder.mBtnWatchAnswer.setVisibility(item.isShowAnswerArea() ? View.GONE : View.VISIBLE);
                viewHolder.mBtnWatchAnswer.setOnClickListener(v -> {
                    item.setShowAnswerArea(true);
                    notifyDataSetChanged();
                });
            } else {
                viewHolder.mBtnWatchAnswer.setVisibility(View.GONE);
            }
        } else {
            viewHolder.mLlUserAndRightAnswer.setVisibility(View.VISIBLE);
            viewHolder.mBtnWatchAnswer.setVisibility(View.GONE);
        }
        // question analysis
        if (!TextUtils.isEmpty(item.getStjx()) && (!examErrorPracticeEnable || item.isShowAnswerArea())) {
            String answerAnalysis = String.format(Locale.getDefault(), "\u3010\u8bd5\u9898\u89e3\u6790\uff1a%s\u3011", JrUtils.iconFontUnescape(item.getStjx()));
            SpannableString ss_answerAnalysis = new SpannableString(answerAnalysis);
            if (contentSpan != null) {
                // Offset 6 skips the six-character opening label, so the asset font covers the
                // analysis text and the closing bracket.
                ss_answerAnalysis.setSpan(contentSpan, 6, ss_answerAnalysis.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.mTvQuestionAnalysis.setVisibility(View.VISIBLE);
            viewHolder.mTvQuestionAnalysis.setText(ss_answerAnalysis);
        } else {
            viewHolder.mTvQuestionAnalysis.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Marks the item at the given position as read-only so its options can no longer be selected.
     */
    public void setItemReadOnly(int position) {
        // Out-of-range positions are ignored; no refresh follows because the flag is only read
        // when an option is tapped.
        if (position >= 0 && position < list.size()) {
            list.get(position).setReadOnly(true);
        }
    }


    /**
     * Holds the row views; the options container keeps option rows across binds, keyed by tag.
     */
    static class ViewHolder {
        XRichText mTvContent;
        LinearLayout mLlOptions;
        TextView mTvRefAnswer;
        TextView mTvUserAnswer;
        ImageView mIvUserAnswerIsRight;
        LinearLayout mLlUserAndRightAnswer;
        TextView mTvQuestionAnalysis;
        LinearLayout mLlContentImgs;
        Button mBtnWatchAnswer;

        ViewHolder(View v) {
            mTvContent = v.findViewById(R.id.tv_content);
            mLlOptions = v.findViewById(R.id.ll_options);
            mTvRefAnswer = v.findViewById(R.id.tv_ref_answer);
            mTvUserAnswer = v.findViewById(R.id.tv_user_answer_content);
            mIvUserAnswerIsRight = v.findViewById(R.id.iv_answer_result);
            mLlUserAndRightAnswer = v.findViewById(R.id.ll_user_and_right_answers);
            mTvQuestionAnalysis = v.findViewById(R.id.tv_question_analysis);
            mLlContentImgs = v.findViewById(R.id.ll_content_imgs);
            mBtnWatchAnswer = v.findViewById(R.id.btn_watch_answer);
        }
    }

    public interface OnQuestionAnswerRightCallback {
        void onCallback(int position, ErrorQuestionBean errorQuestionBean);
    }

    public void setOnQuestionAnswerRightCallback(OnQuestionAnswerRightCallback onQuestionAnswerRightCallback) {
        this.onQuestionAnswerRightCallback = onQuestionAnswerRightCallback;
    }

    public void setExamErrorPracticeEnable(boolean examErrorPracticeEnable) {
        this.examErrorPracticeEnable = examErrorPracticeEnable;
    }
}
