package com.fenmefen.core.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Picks images and videos out of question HTML.
 */
public final class HtmlUtils {

    private static final Pattern IMG_TAG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern VIDEO_TAG = Pattern.compile("<(?:video|source)\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern SRC_ATTR = Pattern.compile(
            "\\bsrc\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE);

    private HtmlUtils() {
    }

    /**
     * The src of every img tag, in order: "a<img src=\"/p/1.png\">b" gives ["/p/1.png"]. Tags
     * without a src are skipped. A null text gives an empty list.
     */
    public static List<String> getHtmlImageSrcList(String html) {
        return collectSrc(html, IMG_TAG);
    }

    /**
     * The src of every video tag and of every source tag inside one, in order.
     */
    public static List<String> extractVideoSrc(String html) {
        return collectSrc(html, VIDEO_TAG);
    }

    /**
     * The text with every img tag removed, since the images are shown in their own views:
     * "a<img src=\"x.png\"/>b" gives "ab". A null text gives "".
     */
    public static String replaceImgText(String html) {
        if (html == null) {
            return "";
        }
        return IMG_TAG.matcher(html).replaceAll("");
    }

    private static List<String> collectSrc(String html, Pattern tagPattern) {
        List<String> result = new ArrayList<>();
        if (html == null) {
            return result;
        }
        Matcher tag = tagPattern.matcher(html);
        while (tag.find()) {
            Matcher src = SRC_ATTR.matcher(tag.group());
            if (src.find()) {
                String value = src.group(1) != null ? src.group(1)
                        : src.group(2) != null ? src.group(2) : src.group(3);
                if (!value.trim().isEmpty()) {
                    result.add(value.trim());
                }
            }
        }
        return result;
    }
}
