/*
 * Reads the prompt reply. getData, getTitle and getContent each return null when the server omits
 * that part, so check them before display.
 */
package com.work.facesdk.core.Bean;

/**
 * websocket MESSAGE 应答：验证前展示的提示标题与内容（HTML）
 */
public class WebMessBean {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
