/*
 * Holds the code and message of a server ERROR reply. It has only getters, so the values come only
 * from deserialization.
 */
package com.work.facesdk.core.Bean;

/**
 * 服务端通用应答（websocket ERROR 消息）：错误码与错误信息
 */
public class BaseResponseModel {

    private String errCode;
    private String errMessage;

    public String getErrCode() {
        return errCode;
    }

    public String getErrMessage() {
        return errMessage;
    }
}
