package com.work.facesdk.core.listener;

/**
 * 调用方传入 JJBHourMonitorSDK.init 的监听，状态码见 SdkCode
 */
public interface SdkListener {

    /**
     * 成功
     *
     * @param success     是否成功
     * @param code        SdkCode.SUSSESSCODE1（初始化完成）/SUSSESSCODE2（验证通过）/SUSSESSCODE3（学习记录上报完成）
     * @param lastSeconds 初始化完成时为上次观看到的位置（秒），其他情况为 null
     */
    void onSuccess(boolean success, String code, Integer lastSeconds);

    /**
     * 失败
     *
     * @param code    SdkCode 中的错误码或服务端返回的错误码
     * @param message 错误信息
     */
    void onfail(String code, String message);

    /**
     * 即将开始验证（调用方可暂停播放）
     */
    void onStarTime();

    /**
     * websocket 连接断开
     */
    void onConnectError();

    /**
     * check() 的结果
     *
     * @param code    SdkCode.CHECK_SUCCESS/CHECK_NOT_INIT/CHECK_NET_ERROR/CHECK_WS_ERROR
     * @param message 说明
     */
    void studyMonitorSDKStatus(String code, String message);
}
