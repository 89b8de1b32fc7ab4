/*
 * Wraps the raw result map of a payment call, keeping only its resultStatus entry as a string.
 */
package com.fenmefen.android.entity;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 返回结果
 */
public class AliPayResult {
    private String resultStatus;//9000 成功，6001 用户取消

    public AliPayResult(Map<String, String> rawResult) {
        // A null map leaves resultStatus null instead of throwing, so callers must handle a null
        // status.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
