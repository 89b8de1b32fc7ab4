/*
 * Parses the reply in one pass and reports both an unreadable reply and a non-zero error_code as
 * FaceException, so callers handle one checked exception type.
 */
package com.android.baidufacerecognize.utils;

import com.android.baidufacerecognize.exception.FaceException;
import com.android.baidufacerecognize.model.LivenessVsIdcardResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析公安验证接口返回的json：error_code 非0时抛出 FaceException，
 * 否则读取 result 中的 score、verify_status、risk_level。
 */
public class PoliceCheckResultParser {

    /**
     * json 无法解析时的错误码
     */
    private static final int ERROR_JSON_PARSE = -2;

    /**
     * Returns null when the reply carries no result object.
     */
    public LivenessVsIdcardResult parse(String json) throws FaceException {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt defaults to 0, so a reply without error_code counts as success.
            int errorCode = jsonObject.optInt("error_code");
            if (errorCode != 0) {
                throw new FaceException(errorCode, jsonObject.optString("error_msg"));
            }
            JSONObject result = jsonObject.optJSONObject("result");
            // A successful reply without a result object yields null, which callers must check.
            if (result == null) {
                return null;
            }
            return new LivenessVsIdcardResult(result.optDouble("score", 0),
                    result.optInt("verify_status"),
                    result.optInt("risk_level"));
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw JSONException here, since later reads use
            // opt methods; the raw reply is kept in the message.
            throw new FaceException(ERROR_JSON_PARSE, "Json parse error:" + json);
        }
    }
}
