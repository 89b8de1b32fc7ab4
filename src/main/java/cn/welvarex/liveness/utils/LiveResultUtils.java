/*
 * Holds the frame list in one static field for the whole process. MainTestActivity overwrites it
 * each time a detection returns, with null when no frames came back.
 */
package cn.welvarex.liveness.utils;

import com.welvarex.sdk.bean.LivenessFrame;

import java.util.ArrayList;

/**
 * 保存最近一次活体检测返回的图片帧，供结果展示页面读取。
 */
public class LiveResultUtils {

    private static ArrayList<LivenessFrame> resultArrayList;

    /**
     * Null until a detection has returned frames.
     */
    public static ArrayList<LivenessFrame> getResultArrayList() {
        return resultArrayList;
    }

    public static void setResultArrayList(ArrayList<LivenessFrame> resultList) {
        resultArrayList = resultList;
    }
}
