package com.work.facesdk.core.ws;

/**
 * websocket 消息类型，name 即消息中的 typeEnum
 */
public enum WSMessageType {
    //心跳上报 / 服务端下发的验证规则
    RULE("RULE"),
    //验证结果上报
    REPORT("REPORT"),
    //服务端要求立即上报进度
    NOTICE("NOTICE"),
    //服务端错误
    ERROR("ERROR"),
    //验证前的提示内容
    MESSAGE("MESSAGE"),
    //连接检查 check()
    CHECK_CONNECT("CHECK_CONNECT"),
    //客户端连接断开（本地）
    CONNECT_ERROR("CONNECT_ERROR");

    public final String name;

    WSMessageType(String name) {
        this.name = name;
    }
}
