package com.work.facesdk.core.Bean;

/**
 * HTTP 应答外层：success 表示请求是否成功，data 为 AES 加密后的业务 JSON（见 AESUtil）
 */
public class CommonBean {

    private boolean success;
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }
}
