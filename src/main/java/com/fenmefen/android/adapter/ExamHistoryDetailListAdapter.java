/*
 * Renders the questions of a finished exam in a ListView as read-only rows. Each row has a
 * coloured number-and-type prefix with the stem, the examinee's answer next to the correct one, an
 * optional analysis, stem images, and options marked as selected or not. When a question carries a
 * nonce, its stem and answers are drawn in an asset font chosen from it. Type "5" questions put
 * the two answers on separate lines and replace the options container with a score line. Nothing
 * is clickable, and the beans are never changed.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.droidlover.xrichtext.XRichText;

import com.fenmefen.android.R;
import com.fenmefen.android.entity.ExamPaperQuestionBean;
import com.fenmefen.android.entity.OptionBean;
import com.fenmefen.android.utils.JrUtils;
import com.fenmefen.android.widget.MyTypefaceSpan;
import com.fenmefen.core.base.BaseAdapter;
import com.fenmefen.core.utils.DisplayUtils;
import com.fenmefen.core.utils.HtmlUtils;

import java.util.List;
import java.util.Locale;

public class ExamHistoryDetailListAdapter extends BaseAdapter<ExamPaperQuestionBean> {

    public ExamHistoryDetailListAdapter(Context context, List<ExamPaperQuestionBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        final ExamPaperQuestionBean item = getItem(position);
        if (convertView == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.listitem_exam_record, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.mTvUserAndRightAnswer.setVisibility(View.VISIBLE);
        // question type label
        String typeName;
        String stlx = item.getStlx();
        // The type is a string code here; anything other than "0", "1", "2", "4" or "5" gets the
        // default label.
        switch (stlx) {
            case "0":
                typeName = "\u5224\u65ad\u9898";
                break;
            case "1":
                typeName = "\u5355\u9009\u9898";
                break;
            case "2":
                typeName = "\u591a\u9009\u9898";
                break;
            case "4":
                typeName = "\u6848\u4f8b\u9898";
                break;
            case "5":
                typeName = "\u7b80\u7b54\u9898";
                break;
            default:
                typeName = "\u672a\u77e5";
                break;
        }
        // the text is rendered with one of several asset fonts picked by the nonce
        MyTypefaceSpan contentSpan = null;
        MyTypefaceSpan answerSpan = null;
        if (!TextUtils.isEmpty(item.getNonceStr())) {
            // For non-negative input the result lies in 1..11, e.g. "507" gives 7, then 7, then 8,
            // loading font8/sfont.ttf; a non-numeric nonce throws NumberFormatException.
            final int nonce = Integer.parseInt(item.getNonceStr()) % 100 % 11 + 1;
            Typeface typeface = Typeface.createFromAsset(ctx.getAssets(), String.format(Locale.getDefault(), "font%d/sfont.ttf", nonce));
            contentSpan = new MyTypefaceSpan(typeface);
            answerSpan = new MyTypefaceSpan(typeface);
        }
        // question number and type prefix followed by the stem
        String stemPre = String.format(Locale.getDefault(), "%d.\u3010%s\u3011", item.getTh(), typeName);
        String stemCon = JrUtils.iconFontUnescape(stemPre + HtmlUtils.replaceImgText(item.getTmnr()));
        SpannableString ss_stemCon = new SpannableString(stemCon);
        if (contentSpan != null) {
            // Only the text after the prefix gets the asset font.
            ss_stemCon.setSpan(contentSpan, stemPre.length(), stemCon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ForegroundColorSpan fcs_yellow = new ForegroundColorSpan(Color.parseColor("#FFA422"));
        // Colours the bracketed type label, from just after "N." to the end of the prefix; e.g.
        // number 7 starts it at 2.
        ss_stemCon.setSpan(fcs_yellow, String.valueOf(item.getTh()).length() + 1, stemPre.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.mTvContent.setText(ss_stemCon);
        // user's answer and the correct answer
        String yourAnswer = String.format(Locale.getDefault(), "\u3010\u60a8\u7684\u7b54\u6848\uff1a%s\u3011", JrUtils.iconFontUnescape(item.getKsda()));
        String rightAnswer = String.format(Locale.getDefault(), "\u3010\u6b63\u786e\u7b54\u6848\uff1a%s\u3011", JrUtils.iconFontUnescape(item.getBzda()));
        String yourRightAnswerStr = yourAnswer + rightAnswer;
        if (item.getStlx().equals("5")) {
            // For type "5" the two answers are separated by a blank line instead of being joined
            // directly.
            yourRightAnswerStr = yourAnswer + "\n\n" + rightAnswer;
        }
        SpannableString ss_yourRightAnswer = new SpannableString(yourRightAnswerStr);
        if (contentSpan != null) {
            // The opening label of the user-answer part is six characters, so the font begins
            // after it and runs to the end of that part, closing bracket included.
            ss_yourRightAnswer.setSpan(contentSpan, 6, yourAnswer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (answerSpan != null) {
            // The second font span begins six characters after the user-answer part and runs to
            // the end of the string.
            ss_yourRightAnswer.setSpan(answerSpan, yourAnswer.length() + 6, yourRightAnswerStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The whole user-answer part, label included, is yellow, and everything after it is green.
        ss_yourRightAnswer.setSpan(fcs_yellow, 0, yourAnswer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan fcs_green = new ForegroundColorSpan(Color.parseColor("#9DC462"));
        ss_yourRightAnswer.setSpan(fcs_green, yourAnswer.length(), yourRightAnswerStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.mTvUserAndRightAnswer.setText(ss_yourRightAnswer);
        // question analysis
        if (!TextUtils.isEmpty(item.getStjx())) {
            // Unlike the stem and answers, the analysis is not unescaped and gets no asset font,
            // only a green text colour.
            String analysis = String.format(Locale.getDefault(), "\u3010\u8bd5\u9898\u89e3\u6790\uff1a%s\u3011", item.getStjx());
            viewHolder.mTvQuestionAnalysis.setVisibility(View.VISIBLE);
            viewHolder.mTvQuestionAnalysis.setTextColor(Color.parseColor("#9DC462"));
            viewHolder.mTvQuestionAnalysis.setText(analysis);
        } else {
            viewHolder.mTvQuestionAnalysis.setVisibility(View.GONE);
        }
        // stem images and options
        viewHolder.mLlOptions.removeAllViews();
        List<String> imgs = HtmlUtils.getHtmlImageSrcList(item.getTmnr());
        // Stem images go into the same container before the options, so they sit above them and
        // are hidden with it for type "5".
        JrUtils.createImgsToView(ctx, imgs, viewHolder.mLlOptions, -1, DisplayUtils.dp2px(ctx, 120));
        for (OptionBean opt : item.getOptionBeanList()) {
            View optionView = LayoutInflater.from(ctx).inflate(R.layout.recycleitem_option, viewHolder.mLlOptions, false);
            TextView tvIndex = optionView.findViewById(R.id.tv_item_index);
            XRichText tvOption = optionView.findViewById(R.id.tv_item_option);
            final LinearLayout llContent = optionView.findViewById(R.id.ll_content);
            tvIndex.setText(opt.getEnIndex());
            // Option images are appended inside ll_content after the option text.
            JrUtils.createImgsToView(ctx, opt.getImgs(), llContent, -2, DisplayUtils.dp2px(ctx, 60));
            // an option that is a single image shows no text
            if (opt.getImgs() != null && opt.getImgs().size() == 1) {
                tvOption.setVisibility(View.GONE);
            } else {
                tvOption.setVisibility(View.VISIBLE);
            }
            // tvOption is an XRichText, so the option is passed to its text method rather than
            // setText.
            tvOption.text(opt.getOption());
            // Selected options get a filled index circle and primary-colour text, and others an
            // outlined circle and black text.
            if (opt.isSelect()) {
                tvIndex.setBackgroundResource(R.drawable.bg_circle_blue_solid);
                tvIndex.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                tvOption.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
            } else {
                tvIndex.setBackgroundResource(R.drawable.bg_circle_blue_stroke);
                tvIndex.setTextColor(ContextCompat.getColor(ctx, R.color.text_black));
                tvOption.setTextColor(ContextCompat.getColor(ctx, R.color.text_black));
            }
            viewHolder.mLlOptions.addView(optionView);
        }
        if (item.getStlx().equals("5")) {
            // short-answer questions have no options; show the score instead
            viewHolder.mLlOptions.setVisibility(View.GONE);
            viewHolder.mTvPaperScore.setVisibility(View.VISIBLE);
            // Shows the two score strings from the bean inside brackets, separated by a slash.
            String paperScore = String.format(Locale.getDefault(), "\u3010\u5f97\u5206\uff1a%s/%s\u3011", item.getYdfsStr(), item.getFzStr());
            viewHolder.mTvPaperScore.setText(paperScore);
        } else {
            // Both branches set both views, so a recycled row from the other question type is
            // reset.
            viewHolder.mLlOptions.setVisibility(View.VISIBLE);
            viewHolder.mTvPaperScore.setVisibility(View.GONE);
        }

        return view;
    }


    /**
     * Holds the row views; unlike the wrong-answer list, option rows here are not kept between
     * binds.
     */
    static class ViewHolder {
        XRichText mTvContent;
        LinearLayout mLlOptions;
        TextView mTvUserAndRightAnswer;
        TextView mTvQuestionAnalysis;
        TextView mTvPaperScore;

        ViewHolder(View v) {
            mTvContent = v.findViewById(R.id.tv_content);
            mLlOptions = v.findViewById(R.id.ll_options);
            mTvUserAndRightAnswer = v.findViewById(R.id.tv_user_and_right_answer);
            mTvQuestionAnalysis = v.findViewById(R.id.tv_question_analysis);
            mTvPaperScore = v.findViewById(R.id.tv_paper_score);
        }
    }

}
