/*
 * Response of the image captcha endpoint, holding the Base64 picture and its keyId with plain
 * getters and setters that do no conversion.
 */
package com.fenmefen.android.entity;

/**
 * 图形验证码接口返回
 */

public class ImageCodeBean {

    private String picture;//base 64

    private String keyId;//验证码标识

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
