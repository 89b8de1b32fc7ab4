package com.work.facesdk.core.listener;

/**
 * 验证弹窗的结果回调
 */
public interface DialogBaseListener {

    //验证通过
    void onSuccess();

    //验证未通过
    void onCancel();

    //验证过期（点播可能开启二次验证）
    void onExpire();
}
