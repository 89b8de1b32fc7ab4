/*
 * Mutable data holder for one verification section: an id, a status string, start and end second
 * offsets, a validation time string and a photo URL. Each is read and written through a plain
 * getter and setter with no checks or defaults.
 */
package com.fenmefen.android.entity;

public class VerifySectionInfo {
    // 认证ID
    private String id;
    // 认证状态
    private String statusEnum;
    // 开始时间（秒）
    private Integer startSeconds;
    // 结束时间（秒）
    private Integer endSeconds;
    // 验证点时间
    private String validateTime;
    // 验证照片
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatusEnum() {
        return statusEnum;
    }

    public void setStatusEnum(String statusEnum) {
        this.statusEnum = statusEnum;
    }

    /**
     * Boxed Integer, so this may return null; unboxing it straight into an int would throw a
     * NullPointerException.
     */
    public Integer getStartSeconds() {
        return startSeconds;
    }

    public void setStartSeconds(Integer startSeconds) {
        this.startSeconds = startSeconds;
    }

    public Integer getEndSeconds() {
        return endSeconds;
    }

    public void setEndSeconds(Integer endSeconds) {
        this.endSeconds = endSeconds;
    }

    public String getValidateTime() {
        return validateTime;
    }

    public void setValidateTime(String validateTime) {
        this.validateTime = validateTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
