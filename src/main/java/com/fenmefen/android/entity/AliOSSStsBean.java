/*
 * Holds a temporary storage credential made of key id, key secret and security token; it has
 * getters only, so the values come from deserializing a reply.
 */
package com.fenmefen.android.entity;

/**
 * 阿里云 OSS STS 临时凭证
 */
public class AliOSSStsBean {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
