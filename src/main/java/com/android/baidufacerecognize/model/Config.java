package com.android.baidufacerecognize.model;

/**
 * 百度人脸SDK的授权配置。
 */
public class Config {
    // 在百度云控制台申请的License ID
    public static String licenseID = "YOUR_FACE_LICENSE_ID";
    // assets 目录下的授权文件名
    public static String licenseFileName = "idl-license.face-android";
}
