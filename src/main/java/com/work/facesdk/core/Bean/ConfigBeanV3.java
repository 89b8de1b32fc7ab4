/*
 * Models the study-initialization reply. A top-level success flag and error message wrap a DataDTO
 * with session and verification settings, and that DataDTO carries a BusinessCODTO with the
 * school, learner and course type. Fields have getters only and are filled by deserialization.
 */
package com.work.facesdk.core.Bean;

/**
 * 学习初始化（/sdk/newversions/studyinfos）的应答：本次学习的配置与校验规则
 */
public class ConfigBeanV3 {

    private boolean success;
    private String errMessage;
    private DataDTO data;

    /**
     * Returns a primitive, so a reply without success reads as false.
     */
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
     * Several switches here are strings holding TRUE or FALSE rather than booleans. Test them with
     * "TRUE".equals(...), which also treats null as off.
     */
    public static class DataDTO {
        //学时记录id
        private String studyInfoId;
        //心跳频次（秒）
        private Integer callRate;
        //上次观看到的位置（秒）
        public Integer lastSeconds;
        //初次进入是否免验证
        private boolean firstFaceValid;
        //初次验证：是否开启（TRUE/FALSE）及验证类型
        private String startValidEnum;
        private String startRuleTypeEnum;
        //验证前是否先弹出提示（TRUE/FALSE）
        private String preValidEnum;
        //二次验证：是否开启（TRUE/FALSE）及间隔秒数
        private String secondValidEnum;
        /**
         * A boxed Integer is null when absent, so unboxing it without a check throws
         * NullPointerException.
         */
        private Integer secondValidNum;
        //验证有效时长（秒）
        private Integer expireNum;
        //不为空时表示正在学习其他课程
        private String messages;
        private BusinessCODTO businessCO;

        public String getStudyInfoId() {
            return studyInfoId;
        }

        public Integer getCallRate() {
            return callRate;
        }

        /**
         * This is a primitive, so an absent value reads as false.
         */
        public boolean getFirstFaceValid() {
            return firstFaceValid;
        }

        public String getStartValidEnum() {
            return startValidEnum;
        }

        public String getStartRuleTypeEnum() {
            return startRuleTypeEnum;
        }

        public String getPreValidEnum() {
            return preValidEnum;
        }

        public String getSecondValidEnum() {
            return secondValidEnum;
        }

        public Integer getSecondValidNum() {
            return secondValidNum;
        }

        public Integer getExpireNum() {
            return expireNum;
        }

        public String getMessages() {
            return messages;
        }

        public BusinessCODTO getBusinessCO() {
            return businessCO;
        }
    }

    /**
     * Every getter here returns null when the server omitted that field.
     */
    public static class BusinessCODTO {
        private String appKey;
        private String schoolCode;
        private String idCard;
        //课程类型 LIVE/DEMAND
        private String courseTypeEnum;

        public String getAppKey() {
            return appKey;
        }

        public String getSchoolCode() {
            return schoolCode;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getCourseTypeEnum() {
            return courseTypeEnum;
        }
    }
}
