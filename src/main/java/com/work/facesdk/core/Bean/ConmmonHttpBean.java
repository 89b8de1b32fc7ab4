package com.work.facesdk.core.Bean;

/**
 * HTTP 请求外层：content 为 AES 加密后的请求 JSON，timestamp 为毫秒时间戳
 */
public class ConmmonHttpBean {

    private String content;
    private String timestamp;

    public void setContent(String content) {
        this.content = content;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
