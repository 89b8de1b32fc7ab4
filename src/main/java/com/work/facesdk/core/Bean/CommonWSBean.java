/*
 * All three fields are public with no accessors, and data is typed Object, so any payload can be
 * attached.
 */
package com.work.facesdk.core.Bean;

/**
 * 发往服务端的 websocket 消息：消息类型（WSMessageType.name）、学员身份证号和消息内容
 */
public class CommonWSBean {

    public String typeEnum;
    public String idCard;
    public Object data;
}
