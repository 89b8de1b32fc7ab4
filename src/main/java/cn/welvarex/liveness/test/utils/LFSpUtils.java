/*
 * Reads and writes the liveness test settings, all kept in one private SharedPreferences file
 * named by LF_SP_LIVENESS. Each public getter or setter gets that file from a Context and hands it
 * to a typed helper at the bottom of the class. With a null Context, getters return their default
 * and setters do nothing. Writes use commit, so each one finishes on the calling thread before
 * returning, and its success result is dropped.
 */
package cn.welvarex.liveness.test.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LFSpUtils {
    /**
     * Name of the single preferences file; the other constants are keys inside it.
     */
    public static final String LF_SP_LIVENESS = "lf_sp_liveness";
    public static final String LF_MUSIC_TIP_SWITCH = "lf_music_tips_switch";
    public static final String LF_SAVE_ANALYSIS = "lf_save_analysis";
    public static final String LF_DETECT_COMPLEXITY = "lf_detect_complexity";
    public static final String LF_USE_RANDOM_SEQUENCE = "lf_use_random_sequence";
    public static final String LF_USE_PROTO_BUFFER = "lf_use_proto_buffer";
    public static final String LF_ACTION_SEQUENCE = "lf_action_sequence";
    public static final String LF_USE_BACK_CAMERA = "lf_use_back_camera";
    public static final String LF_OUTPUT_TYPE = "lf_output_type";

    public static boolean getMusicTipSwitch(Context context) {
        SharedPreferences sp = null;
        if (context != null) {
            sp = context.getSharedPreferences(LF_SP_LIVENESS, Context.MODE_PRIVATE);
        }
        return getBoolean(sp, LF_MUSIC_TIP_SWITCH, true);
    }

    public static void saveMusicTipSwitch(Context context, boolean musicSwitch) {
        SharedPreferences sp = null;
        if (context != null) {
            sp = context.getSharedPreferences(LF_SP_LIVENESS, Context.MODE_PRIVATE);
        }
        saveBoolean(sp, LF_MUSIC_TIP_SWITCH, musicSwitch);
    }

    public static void saveVideoType(Context context, int type) {
        SharedPreferences sp = null;
        if (context != null) {
            sp = context.getSharedPreferences(LF_SP_LIVENESS, Context.MODE_PRIVATE);
        }
        // This key is written as a literal rather than a constant, so getVideoType must use
        // exactly the same spelling.
        saveInt(sp, "lf_video_type", type);
    }

    public static int getVideoType(Context context) {
        SharedPreferences sp = null;
        if (context != null) {
            sp = context.getSharedPreferences(LF_SP_LIVENESS, Context.MODE_PRIVATE);
        }
        // 1 is used when nothing is stored; LFSettingActivity shows it as the second dialog entry.
        return getInt(sp, "lf_video_type", 1); //默认低质量
    }

    public static boolean getUseBackCamera(Context context) {
        SharedPreferences sp = null;
        if (context != null) {
            sp = context.getSharedPreferences(LF_SP_LIVENESS, Context.MODE_PRIVATE);
        }
        // Defaults to true when nothing is stored.
        return getBoolean(sp, LF_USE_BACK_CAMERA, true);
    }

    public static void saveUseBackCamera(Context context, boolean musicSwitch) {
        SharedPreferences sp = null;
        if (context != null) {
            sp = context.getSharedPreferences(LF_SP_LIVENESS, Context.MODE_PRIVATE);
        }
        saveBoolean(sp, LF_USE_BACK_CAMERA, musicSwitch);
    }

    public static void saveUseRandomSequence(Context context, boolean useRandom) {
        // The methods from here on get the file through getSharedPreferences below, which gives
        // the same result as the inline lookups above.
        SharedPreferences sp = getSharedPreferences(context);
        saveBoolean(sp, LF_USE_RANDOM_SEQUENCE, useRandom);
    }

    public static boolean getUseRandomSequence(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        // Random order defaults to off, so the fixed-sequence row shows on the settings page until
        // the user turns it on.
        return getBoolean(sp, LF_USE_RANDOM_SEQUENCE, false);
    }

    public static void saveProtoBufferSwitch(Context context, boolean saveAnalysis) {
        SharedPreferences sp = getSharedPreferences(context);
        saveBoolean(sp, LF_USE_PROTO_BUFFER, saveAnalysis);
    }

    public static boolean getProtoBufferSwitch(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return getBoolean(sp, LF_USE_PROTO_BUFFER, false);
    }

    public static void saveAnalysisSwitch(Context context, boolean musicSwitch) {
        SharedPreferences sp = getSharedPreferences(context);
        saveBoolean(sp, LF_SAVE_ANALYSIS, musicSwitch);
    }

    public static boolean getAnalysisSwitch(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        // Defaults to true, so on a fresh install the analysis screen can be opened from the
        // settings page.
        return getBoolean(sp, LF_SAVE_ANALYSIS, true);
    }

    public static void saveOutputType(Context context, String outputType) {
        SharedPreferences sp = getSharedPreferences(context);
        saveString(sp, LF_OUTPUT_TYPE, outputType);
    }

    public static String getOutputType(Context context, String defaultOutType) {
        SharedPreferences sp = getSharedPreferences(context);
        return getString(sp, LF_OUTPUT_TYPE, defaultOutType);
    }

    public static void saveActionSequence(Context context, String actionSeq) {
        SharedPreferences sp = getSharedPreferences(context);
        saveString(sp, LF_ACTION_SEQUENCE, actionSeq);
    }

    public static String getActionSequence(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        // Returns an empty string when nothing is saved, and LFCommonUtils.getActionList turns
        // that into an empty list.
        return getString(sp, LF_ACTION_SEQUENCE, "");
    }

    public static void saveComplexity(Context context, String complexity) {
        SharedPreferences sp = getSharedPreferences(context);
        saveString(sp, LF_DETECT_COMPLEXITY, complexity);
    }

    public static String getComplexity(Context context, String defaultComplex) {
        SharedPreferences sp = getSharedPreferences(context);
        // The caller supplies the default; both settings screens pass "normal".
        return getString(sp, LF_DETECT_COMPLEXITY, defaultComplex);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        SharedPreferences sp = null;
        if (context != null) {
            sp = context.getSharedPreferences(LF_SP_LIVENESS, Context.MODE_PRIVATE);
        }
        return sp;
    }


    /**
     * Each save opens a new editor and commits one key; a null sp drops the write without error.
     */
    public static void saveBoolean(SharedPreferences sp, String key, boolean values) {
        if (sp != null) {
            sp.edit().putBoolean(key, values).commit();
        }
    }

    /**
     * If a value of another type is stored under the same key, the platform getter throws
     * ClassCastException instead of returning the default.
     */
    public static boolean getBoolean(SharedPreferences sp, String key, boolean defValues) {
        if (sp != null) {
            return sp.getBoolean(key, defValues);
        } else {
            return defValues;
        }
    }

    public static void saveString(SharedPreferences sp, String key, String values) {
        if (sp != null) {
            sp.edit().putString(key, values).commit();
        }
    }

    public static String getString(SharedPreferences sp, String key, String defValues) {
        if (sp != null) {
            return sp.getString(key, defValues);
        } else {
            return defValues;
        }
    }

    public static void saveInt(SharedPreferences sp, String key, int values) {
        if (sp != null) {
            sp.edit().putInt(key, values).commit();
        }
    }

    public static int getInt(SharedPreferences sp, String key, int defValues) {
        if (sp != null) {
            return sp.getInt(key, defValues);
        } else {
            return defValues;
        }
    }

}
