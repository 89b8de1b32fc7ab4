package com.fenmefen.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.fenmefen.android.entity.KonwledgeQuestionBean;
import com.fenmefen.android.entity.OptionBean;
import com.fenmefen.core.utils.HtmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for passwords and for showing questions: type names, options, images and icon-font
 * text.
 */
public final class JrUtils {

    /**
     * 8 to 16 characters, letters and digits only, with at least one of each.
     */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{8,16}$");

    /**
     * A numeric character reference: "&#xe6a1;" (hex) or "&#59041;" (decimal).
     */
    private static final Pattern CHAR_REFERENCE = Pattern.compile("&#(?:[xX]([0-9a-fA-F]{1,6})|([0-9]{1,7}));");

    private JrUtils() {
    }

    /**
     * Whether the password follows the rule "8 to 16 letters and digits, both kinds used":
     * "abc12345" passes, "abcdefgh", "12345678", "abc1234" and "abc_12345" do not.
     */
    public static boolean checkPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * The name of a knowledge-practice question type (the stlx code): "0" 判断题, "1" 单选题,
     * "2" 多选题, "3" 填空题, "4" 案例题. Other codes give "".
     */
    public static String getQuestionType(String stlx) {
        if (stlx == null) {
            return "";
        }
        switch (stlx) {
            case "0":
                return "判断题";
            case "1":
                return "单选题";
            case "2":
                return "多选题";
            case "3":
                return "填空题";
            case "4":
                return "案例题";
            default:
                return "";
        }
    }

    /**
     * Turns the numeric character references in question text ("&#xe6a1;", "&#59041;") into the
     * characters they name, which the question's icon font then draws. A null text gives "".
     */
    public static String iconFontUnescape(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = CHAR_REFERENCE.matcher(text);
        StringBuffer out = new StringBuffer(text.length());
        while (matcher.find()) {
            int codePoint = matcher.group(1) != null
                    ? Integer.parseInt(matcher.group(1), 16)
                    : Integer.parseInt(matcher.group(2));
            String replacement = Character.isValidCodePoint(codePoint)
                    ? new String(Character.toChars(codePoint))
                    : matcher.group();
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /**
     * The options of a knowledge question (stxx), with the user's saved answer selected.
     */
    public static List<OptionBean> parseOptionData(KonwledgeQuestionBean bean) {
        return parseOptionData(bean.getAnswer(), bean.getStxx());
    }

    /**
     * Splits the option text into options. Options are separated by "##"; the first character of
     * each is its letter and a following "." or "、" is dropped, so "A.foo##B、bar" gives A "foo"
     * and B "bar". Images in an option go to its image list and are taken out of its text. Every
     * option whose letter occurs in answer is selected: answer "AC" selects A and C. A null or empty
     * option text gives no options.
     */
    public static List<OptionBean> parseOptionData(String answer, String options) {
        List<OptionBean> result = new ArrayList<>();
        if (TextUtils.isEmpty(options)) {
            return result;
        }
        String[] parts = options.split("##");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            OptionBean bean = new OptionBean();
            bean.setNumbIndex(i);
            bean.setEnIndex(part.length() > 1 ? part.substring(0, 1) : part);
            String text = part.length() >= 2 ? part.substring(1) : "";
            if (text.startsWith(".") || text.startsWith("、")) {
                text = text.substring(1);
            }
            bean.setImgs(HtmlUtils.getHtmlImageSrcList(text));
            bean.setOption(HtmlUtils.replaceImgText(text));
            bean.setSelect(!TextUtils.isEmpty(answer) && !TextUtils.isEmpty(bean.getEnIndex())
                    && answer.contains(bean.getEnIndex()));
            result.add(bean);
        }
        return result;
    }

    /**
     * Adds one ImageView per image address to the container, each width x height pixels (or
     * ViewGroup.LayoutParams.MATCH_PARENT / WRAP_CONTENT), and loads the image into it. Views
     * already in the container stay. A null list adds nothing.
     */
    public static void createImgsToView(Context context, List<String> imgs, LinearLayout container,
                                        int width, int height) {
        if (imgs == null) {
            return;
        }
        int margin = (int) (5 * context.getResources().getDisplayMetrics().density + 0.5f);
        for (String src : imgs) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.topMargin = margin;
            params.bottomMargin = margin;
            imageView.setLayoutParams(params);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            container.addView(imageView);
            Glide.with(context).load(src).into(imageView);
        }
    }
}
