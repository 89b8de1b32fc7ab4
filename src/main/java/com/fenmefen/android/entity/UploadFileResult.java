/*
 * Entity of the upload reply; on success TXUGCPublish copies fileId and url into the result's
 * videoId and videoURL.
 */
package com.fenmefen.android.entity;

/**
 * 上传图片返回
 */
public class UploadFileResult {
    /**
     * Kept as a string, so it is passed on unchanged without numeric parsing.
     */
    private String fileId;//十进制整数字符串
    private String url;

    public String getFileId() {
        return fileId;
    }

    public String getUrl() {
        return url;
    }
}
