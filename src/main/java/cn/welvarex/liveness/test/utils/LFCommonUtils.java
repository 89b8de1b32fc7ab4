/*
 * Converts an action sequence between a list of names and one space-separated string.
 */
package cn.welvarex.liveness.test.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LFCommonUtils {

    /**
     * 动作序列为空格分割
     */
    public static String getActionSequence(List<String> actionNames) {
        // Each name is followed by a space, so [blink, mouth] becomes "blink mouth ", and a null
        // list gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        if (actionNames != null) {
            for (String action : actionNames) {
                stringBuilder.append(action);
                stringBuilder.append(" ");
            }
        }
        return stringBuilder.toString();
    }

    public static List<String> getActionList(String actions) {
        List<String> actionList = new ArrayList<>();
        if (!TextUtils.isEmpty(actions)) {
            // split drops trailing empty strings, so "blink mouth " gives back [blink, mouth]; two
            // spaces in a row would add an empty entry.
            String[] split = actions.split(" ");
            actionList.addAll(Arrays.asList(split));
        }
        return actionList;
    }
}
