// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which no registry serves: the access token
// of the OCR service.
package com.baidu.ocr.sdk.model;

public class AccessToken {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
