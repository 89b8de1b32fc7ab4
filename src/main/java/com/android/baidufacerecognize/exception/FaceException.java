/*
 * Checked exception pairing a message with a numeric code; PoliceCheckResultParser passes the
 * reply's error_code, or -2 for unparseable JSON.
 */
package com.android.baidufacerecognize.exception;

/**
 * 人脸核验结果解析失败或接口返回错误时抛出，errorCode 为接口返回的错误码。
 */
public class FaceException extends Exception {

    private final int errorCode;

    public FaceException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
