/*
 * Result object handed out after a face capture for identity checking, built in one of two shapes.
 * The success constructor sets the image file and its file id, and the failure constructor sets
 * throwable instead; both set requestCode, type and path. Neither constructor sets params, so it
 * must be assigned directly.
 */
package com.fenmefen.android.entity;

import java.io.File;

/**
 * 考试时，人证合一的结果，是传出的处理结果 ，包含所有返回值
 */

public class FaceVerifyResult {

    public int requestCode;//请求码，标记操作
    public File faceImgFile;//人脸图片，文件形式
    public String path;//人脸存储地址
    public Throwable throwable;//拍照错误
    public String type;//考试或者登录
    public UserTakeFaceParams params;//请求参数
    public int fileId;//人脸文件id

    public FaceVerifyResult(final int requestCode, String type, String path, int fileId, File faceImgFile) {
        this.requestCode = requestCode;
        this.type = type;
        this.path = path;
        this.fileId = fileId;
        this.faceImgFile = faceImgFile;
    }

    public FaceVerifyResult(final int requestCode, String type, String path, Throwable throwable) {
        this.requestCode = requestCode;
        this.type = type;
        this.path = path;
        this.throwable = throwable;
    }
}
