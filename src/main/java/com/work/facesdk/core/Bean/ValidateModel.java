/*
 * Wraps the server's RULE reply: a success flag, an error message and a DataDTO describing the
 * check to run. getSuccess reads false when the field is absent.
 */
package com.work.facesdk.core.Bean;

/**
 * websocket RULE 应答：需要进行的验证（类型 FACE/LIVINGBODY/NUMBER/IDCARD/SLIDER 与规则值）
 */
public class ValidateModel {

    private boolean success;
    private String errMessage;
    private DataDTO data;

    public boolean getSuccess() {
        return success;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public DataDTO getData() {
        return data;
    }

    /**
     * FaceDialog keeps this object and reports its progress unchanged, so the report refers to the
     * position where the rule fired.
     */
    public static class DataDTO {
        //规则id
        private String id;
        private String ruleTypeEnum;
        //规则值，如数字验证码、身份证后4位
        private String ruleValue;
        //触发时的播放进度（秒）
        private String progress;

        public String getId() {
            return id;
        }

        public String getRuleTypeEnum() {
            return ruleTypeEnum;
        }

        public String getRuleValue() {
            return ruleValue;
        }

        public String getProgress() {
            return progress;
        }

        /**
         * This is the only setter in the model, and whatever is set here is what FaceDialog
         * reports as progress.
         */
        public void setProgress(String progress) {
            this.progress = progress;
        }
    }
}
