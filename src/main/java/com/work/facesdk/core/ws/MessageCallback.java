/*
 * A single-method listener, so callers can pass a lambda for each incoming message.
 */
package com.work.facesdk.core.ws;

/**
 * websocket 消息回调，收到的是解密后的消息文本
 */
public interface MessageCallback {

    void callback(String message);
}
