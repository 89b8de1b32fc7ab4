/*
 * Holds three int values from the live-room request, seconds, szRule and szRuleIndex, with plain
 * accessors. Each reads 0 until set, so an unset value cannot be told apart from a real zero.
 */
package com.fenmefen.android.entity;

/**
 * 直播间增加刷星事件，发起请求，上传提交到服务器，获取到直播播放结果
 */
public class LiveHeartResult {

    private int seconds;
    private int szRule;
    private int szRuleIndex;

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getSzRule() {
        return szRule;
    }

    public void setSzRule(int szRule) {
        this.szRule = szRule;
    }

    public int getSzRuleIndex() {
        return szRuleIndex;
    }

    public void setSzRuleIndex(int szRuleIndex) {
        this.szRuleIndex = szRuleIndex;
    }
}
