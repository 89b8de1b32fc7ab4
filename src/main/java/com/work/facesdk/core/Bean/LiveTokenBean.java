/*
 * Reads the living-body token reply; getData returns null when the reply has no data object.
 */
package com.work.facesdk.core.Bean;

/**
 * 活体检测 token（/sdk/newversions/faces/living-body/mobile/token）的应答
 */
public class LiveTokenBean {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    /**
     * Token, result id and the two URLs are separate strings, and each getter returns null if the
     * server omitted that field.
     */
    public static class DataDTO {
        private String token;
        private String resultId;
        private String successUrl;
        private String failUrl;

        public String getToken() {
            return token;
        }

        public String getResultId() {
            return resultId;
        }

        public String getSuccessUrl() {
            return successUrl;
        }

        public String getFailUrl() {
            return failUrl;
        }
    }
}
