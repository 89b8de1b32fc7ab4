/*
 * Stand-in for com.welvarex.sdk.bean.LivenessFrame of the welvarex liveness detector SDK. The
 * real SDK fills frames from the device camera and its native face model; neither exists on a
 * JVM, so this stand-in only carries the fields of a frame that was saved (serialized) earlier.
 */
package com.welvarex.sdk.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welvarex.ui.enums.LFLivenessMotion;

import java.io.Serializable;

/**
 * 一帧检测结果：整帧图片和人脸截图（JPEG 字节）、人脸结果、当时的动作与日志
 */
public class LivenessFrame implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private byte[] image;
    private byte[] faceImage;
    /** 人脸结果：[2] 置信度，[3..6] 人脸框（按图片宽高的比例） */
    private float[] faceResult;
    private LFLivenessMotion motion;
    private long currentTimeMillis;
    private String log;
    private String timeStatistics;
    private boolean selected;

    public int getId() {
        return id;
    }

    public byte[] getImage() {
        return image;
    }

    /** 整帧图片；没有图片时为 null */
    public Bitmap getBitmap() {
        return decode(image);
    }

    /** 人脸截图；没有时为 null */
    public Bitmap getFaceBitmap() {
        return decode(faceImage);
    }

    public float[] getFaceResult() {
        return faceResult;
    }

    public LFLivenessMotion getMotion() {
        return motion;
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public String getLog() {
        return log;
    }

    public String getTimeStatistics() {
        return timeStatistics;
    }

    public boolean isSelected() {
        return selected;
    }

    private static Bitmap decode(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
