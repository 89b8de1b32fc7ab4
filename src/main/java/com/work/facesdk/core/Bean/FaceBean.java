/*
 * A single write-only field, set before the face-record check request is serialized.
 */
package com.work.facesdk.core.Bean;

/**
 * 人脸记录查询（/sdk/newversions/faces/check）的请求
 */
public class FaceBean {

    private String idCard;

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}
