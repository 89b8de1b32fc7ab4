/*
 * Reads liveness-check settings from a private SharedPreferences file and turns them into a
 * configured LFLivenessBuilder. getSettingBuilder opens the preferences into a shared static field
 * and then calls the readers for motions, complexity, output type and video type, each mapping a
 * stored string or int to an enum. The complexity, output type and video type readers fall back to
 * a default when a value is missing or not recognised. The caller's token and verify URL are set
 * together with a fixed 15 * 1000 timeout and a progress colour.
 */
package cn.welvarex.liveness.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.welvarex.liveness.test.utils.LFSpUtils;

import com.welvarex.ui.LFLivenessBuilder;
import com.welvarex.ui.enums.LFLivenessComplexity;
import com.welvarex.ui.enums.LFLivenessMotion;
import com.welvarex.ui.enums.LFLivenessOutputType;
import com.welvarex.ui.enums.VideoType;

import java.util.ArrayList;
import java.util.Collections;

public class LivenessBuildUtils {

    private static final String LF_SP_LIVENESS = "lf_sp_liveness";
    private static final String LF_USE_RANDOM_SEQUENCE = "lf_use_random_sequence";
    private static final String LF_ACTION_SEQUENCE = "lf_action_sequence";
    private static final String LF_DETECT_COMPLEXITY = "lf_detect_complexity";
    private static final String LF_MUSIC_TIP_SWITCH = "lf_music_tips_switch";
    private static final String LF_OUTPUT_TYPE = "lf_output_type";
    private static final String LF_VIDEO_TYPE = "lf_video_type";
    /**
     * Set by getSettingBuilder and read by every reader below, so getVideoType, though public,
     * needs getSettingBuilder to have run first.
     */
    private static SharedPreferences sharedPreferences;

    public static LFLivenessBuilder getSettingBuilder(Context activity, String public_url, String token) {
        // With no context no preferences can be opened, so the caller gets null instead of a
        // builder.
        if (activity == null) {
            return null;
        }
        sharedPreferences = activity.getSharedPreferences(LF_SP_LIVENESS, Context.MODE_PRIVATE);
        ArrayList<LFLivenessMotion> motionSequence = getMotionSequence();
        LFLivenessComplexity complexity = getComplexity();
        LFLivenessOutputType outputType = getOutputType();
        // Sound prompts are on unless the switch has been stored as false.
        boolean openSound = sharedPreferences.getBoolean(LF_MUSIC_TIP_SWITCH, true);

        // The debug flag comes from a separate settings helper, not from this preferences file.
        boolean debug = LFSpUtils.getAnalysisSwitch(activity);
        LFLivenessBuilder builder = new LFLivenessBuilder(activity)
                .setToken(token)
                .setMotionList(motionSequence)
                .setComplexity(complexity)
                .setOutputType(outputType)
                .setVideoType(getVideoType())
                .setOpenSound(openSound)
                .setVerifyTimeOut(15 * 1000)
                .setDetectViewProgressColor("#FF8030")
                .setDebug(debug)
                .setVerifyTokenUrl(public_url);
        return builder;
    }

    /**
     * 获取动作序列
     *
     * @return
     */
    private static ArrayList<LFLivenessMotion> getMotionSequence() {
        ArrayList<LFLivenessMotion> motionList = new ArrayList<>();
        boolean isRandomSequence = sharedPreferences.getBoolean(LF_USE_RANDOM_SEQUENCE, false);
        String actionSequenceString = sharedPreferences.getString(LF_ACTION_SEQUENCE, "");
        // A missing or empty sequence is replaced by "BLINK MOUTH" and saved; apply updates the
        // in-memory values at once, so both branches below already read the default.
        if (TextUtils.isEmpty(actionSequenceString)) {
            sharedPreferences.edit().putString(LF_ACTION_SEQUENCE, "BLINK MOUTH").apply();
        }
        if (isRandomSequence) {
            return generateRandomMotionList();
        } else {
            String actionSequencestring = sharedPreferences.getString(LF_ACTION_SEQUENCE, "");
            // Tokens are split on single spaces and matched exactly. Unknown or empty tokens are
            // skipped and repeats are kept, so "BLINK  NOD BLINK" gives BLINK, NOD_HEAD, BLINK.
            String[] actions = actionSequencestring.split(" ");
            motionList.clear();
            for (int i = 0; i < actions.length; i++) {
                if ("BLINK".equals(actions[i])) {
                    motionList.add(LFLivenessMotion.BLINK);
                } else if ("MOUTH".equals(actions[i])) {
                    motionList.add(LFLivenessMotion.OPEN_MOUTH);
                } else if ("NOD".equals(actions[i])) {
                    motionList.add(LFLivenessMotion.NOD_HEAD);
                } else if ("YAW".equals(actions[i])) {
                    motionList.add(LFLivenessMotion.SHAKE_HEAD);
                }
            }
        }
        return motionList;
    }

    /**
     * 获取检测难度
     *
     * @return
     */
    private static LFLivenessComplexity getComplexity() {
        // The stored string is compared with each constant's getMotion() value; anything that
        // matches none of EASY, HARD or HELL leaves NORMAL.
        String complexityString = sharedPreferences.getString(LF_DETECT_COMPLEXITY, "normal");
        LFLivenessComplexity complexity = LFLivenessComplexity.NORMAL;
        if (complexityString.equals(LFLivenessComplexity.EASY.getMotion())) {
            complexity = LFLivenessComplexity.EASY;
        } else if (complexityString.equals(LFLivenessComplexity.HARD.getMotion())) {
            complexity = LFLivenessComplexity.HARD;
        } else if (complexityString.equals(LFLivenessComplexity.HELL.getMotion())) {
            complexity = LFLivenessComplexity.HELL;
        }
        return complexity;
    }

    /**
     * 随机生成动作序列
     *
     * @return
     */
    private static ArrayList<LFLivenessMotion> generateRandomMotionList() {
        // Parses the stored sequence the same way as the fixed branch and then shuffles it, so the
        // same motions, repeats included, come in a new order on each call.
        String actionSequencestring = sharedPreferences.getString(LF_ACTION_SEQUENCE, "");
        String[] actions = actionSequencestring.split(" ");
        ArrayList<LFLivenessMotion> motionList = new ArrayList<>();
        for (int i = 0; i < actions.length; i++) {
            if ("BLINK".equals(actions[i])) {
                motionList.add(LFLivenessMotion.BLINK);
            } else if ("MOUTH".equals(actions[i])) {
                motionList.add(LFLivenessMotion.OPEN_MOUTH);
            } else if ("NOD".equals(actions[i])) {
                motionList.add(LFLivenessMotion.NOD_HEAD);
            } else if ("YAW".equals(actions[i])) {
                motionList.add(LFLivenessMotion.SHAKE_HEAD);
            }
        }
        Collections.shuffle(motionList);
        return motionList;
    }

    /**
     * 获取检测视频类型
     *
     * @return
     */
    public static VideoType getVideoType() {
        // Stored ints map 0 to NO, 1 to LOW and 2 to HIGH; a missing value or any other int gives
        // LOW.
        int videoType = sharedPreferences.getInt(LF_VIDEO_TYPE, 1);
        switch (videoType) {
            case 0:
                return VideoType.NO;
            case 1:
                return VideoType.LOW;
            case 2:
                return VideoType.HIGH;
        }
        return VideoType.LOW;
    }



    /**
     * 获取图片的类型
     *
     * @return
     */
    private static LFLivenessOutputType getOutputType() {
        // Only a stored value equal to MULTI_IMAGE's getValue() selects multiple images;
        // everything else gives SINGLE_IMAGE.
        String outputType = sharedPreferences.getString(LF_OUTPUT_TYPE, "singleImg");
        LFLivenessOutputType outType = LFLivenessOutputType.SINGLE_IMAGE;
        if (outputType.equals(LFLivenessOutputType.MULTI_IMAGE.getValue())) {
            outType = LFLivenessOutputType.MULTI_IMAGE;
        }
        return outType;
    }
}
