package com.work.facesdk.core.http;

/**
 * HttpUtils 请求结果回调，onSuccess 收到的是解密后的业务 JSON
 */
public interface OnResponseListener {

    void onSuccess(String response);

    void onError(String error);
}
