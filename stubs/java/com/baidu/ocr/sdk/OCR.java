// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which no registry serves (Baidu cloud, a
// licence file and native code). The access token comes from Baidu's cloud, which this build does
// not reach: initAccessToken reports an error through onError.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

public class OCR {

    /** Error code of a token that could not be obtained. */
    private static final int ACCESS_TOKEN_UNAVAILABLE = -1;

    private static OCR sInstance;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OCR();
        }
        return sInstance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        if (listener != null) {
            listener.onError(new OCRError(ACCESS_TOKEN_UNAVAILABLE,
                    "access token unavailable: the Baidu OCR service is not reachable"));
        }
    }

    public void release() {
        synchronized (OCR.class) {
            sInstance = null;
        }
    }
}
