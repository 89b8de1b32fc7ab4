/*
 * Latest version, force flag and version under review, all kept as strings.
 */
package com.fenmefen.android.entity;

/**
 * 版本升级信息
 */
public class VersionInfo {
    /**
     * Text like "2.10.0" must be compared part by part, because plain string order puts "2.9.0"
     * after "2.10.0".
     */
    private String versionNum;//最新版本号，如 2.10.0
    private String isForce;//1 强制更新
    private String reviewVersion;//审核中的版本号

    public String getVersionNum() {
        return versionNum;
    }

    public String getIsForce() {
        return isForce;
    }

    public String getReviewVersion() {
        return reviewVersion;
    }
}
