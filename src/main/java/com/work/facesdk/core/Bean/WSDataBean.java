package com.work.facesdk.core.Bean;

/**
 * 收到的 websocket 消息，只读取其消息类型以分发回调
 */
public class WSDataBean {

    public String typeEnum;
}
