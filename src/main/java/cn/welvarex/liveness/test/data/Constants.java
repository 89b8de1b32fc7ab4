/*
 * Shared string constants for the test settings screens: preference keys, the four action names,
 * output-type and complexity values, and user-facing permission error messages.
 */
package cn.welvarex.liveness.test.data;

public class Constants
{
    public static final String KEY_PROTO_BUFFER         = "save_proto_buffer";                      //是否开启保存数据
    public static final String KEY_DETECT_HACK_SCORE    = "key_detect_hack_score";                  //是否侦测屏幕翻拍
    public static final String KEY_DETECT_VIDEO_RESULT  = "key_detect_video_result";
    public static final String KEY_DETECT_RESULT        = "key_detect_result";
    public static final String EXTRA_MOTION             = "cn.welvarex.liveness.motion";
    public static final String COMPLEXITY               = "complexity";//活体复杂等级
    /**
     * The four action names; LFAdjustFixedSequenceActivity uses them, in this order, as the
     * default action sequence.
     */
    public static final String BLINK                    = "BLINK";
    public static final String MOUTH                    = "MOUTH";
    public static final String NOD                      = "NOD";
    public static final String YAW                      = "YAW";
    public static final String RETURN_VIDEO_SWITCH      = "return_video_switch";
    public static final String MUSIC_TIP_SWITCH         = "music_tip_switch";

    /**
     * 单图TAG  多图TAG
     */
    public static final String OUTTYPE                  = "outType";                                //返回结果类型标识
    /**
     * Output-type values; LFSelectOutputTypeActivity offers both and falls back to SINGLEIMG when
     * none is stored.
     */
    public static final String SINGLEIMG                = "singleImg";
    public static final String MULTIIMG                 = "multiImg";

    /**
     * Complexity values, listed by LFSelectComplexityActivity in this order, with NORMAL as the
     * fallback.
     */
    public static final String EASY                     = "easy";                                   //复杂度
    public static final String NORMAL                   = "normal";
    public static final String HARD                     = "hard";
    public static final String HELL                     = "hell";

    //错误码信息
    public static final String ERROR_CAMERA_REFUSE      = "相机权限未获得";
    public static final String ERROR_STORAGE_REFUSE     = "存储权限未获得";
    public static final String ERROR_SD_REFUSE          = "SD卡权限被拒绝";
}
