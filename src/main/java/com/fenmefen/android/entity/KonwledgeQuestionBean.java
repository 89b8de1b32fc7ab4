/*
 * Detail of one question fetched by question number: content, options, picture, several answer
 * fields, an analysis and an AI analysis, position and total, practice flags, and answer
 * statistics. Most getters return the stored value. getAnswer and getStjx turn null into "".
 * getStda passes the stored answer through RSAUtils.getServerValue on every call.
 */
package com.fenmefen.android.entity;

import com.fenmefen.android.utils.RSAUtils;

/**
 * 题目知识关联中根据题目编号获取问题详细(包含知识点)的返回
 */

public class KonwledgeQuestionBean {

    private String aiJx;//ai解析
    private int stbh;//试题编号
    private String stlx; //试题类型 0选择题，1判断题，3填空题，2问答题'
    private String stnr; //试题内容
    private String stxx;
    private String picture; //试题图片
    private String answer; //答案
    private String referanswer; //查看答案
    private String isexercise;//是否答过题
    private String iscorrect;
    private int total; //题目总数
    private int nu; //顺序号
    private String isyh;//是否错过题
    private String stjx; //试题解析
    private String nonceStr;
    private int questionId; //如果试题类别为答案的时候，则返回题目的id号
    private String stda; //试题答案
    private String tempAnswer;
    /**
     * totalTimes, correctTimes and correctRatio are independent fields: nothing here derives the
     * ratio string from the two counts, so all three must be set together to stay consistent.
     */
    private int totalTimes;
    private int correctTimes;
    private String correctRatio;

    public int getStbh() {
        return stbh;
    }

    public void setStbh(int stbh) {
        this.stbh = stbh;
    }

    public String getStlx() {
        return stlx;
    }

    public void setStlx(String stlx) {
        this.stlx = stlx;
    }

    public String getStnr() {
        return stnr;
    }

    public void setStnr(String stnr) {
        this.stnr = stnr;
    }

    public String getStxx() {
        return stxx;
    }

    public void setStxx(String stxx) {
        this.stxx = stxx;
    }

    public String getAnswer() {
        // Null becomes "" so the answer can be compared or shown directly; referanswer and
        // tempAnswer get no such default and may be null.
        return answer == null ? "" : answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getReferanswer() {
        return referanswer;
    }

    public void setReferanswer(String referanswer) {
        this.referanswer = referanswer;
    }

    public String getIsexercise() {
        return isexercise;
    }

    public void setIsexercise(String isexercise) {
        this.isexercise = isexercise;
    }

    public String getIscorrect() {
        return iscorrect;
    }

    public void setIscorrect(String iscorrect) {
        this.iscorrect = iscorrect;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getNu() {
        return nu;
    }

    public void setNu(int nu) {
        this.nu = nu;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getIsyh() {
        return isyh;
    }

    public void setIsyh(String isyh) {
        this.isyh = isyh;
    }

    public String getStjx() {
        // Null becomes "", so an unset analysis reads as blank rather than null.
        return stjx == null ? "" : stjx;
    }

    public void setStjx(String stjx) {
        this.stjx = stjx;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    /**
     * 经 RSAUtils.getServerValue 处理后的试题答案
     */
    public String getStda() {
        // The field keeps the value as it was set and is processed again on each read; nothing is
        // cached. Feeding this result back into setStda would store the processed form, and the
        // next read would process it a second time.
        return RSAUtils.getServerValue(stda);
    }

    public void setStda(String stda) {
        this.stda = stda;
    }

    public String getTempAnswer() {
        return tempAnswer;
    }

    public void setTempAnswer(String tempAnswer) {
        this.tempAnswer = tempAnswer;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }

    public int getCorrectTimes() {
        return correctTimes;
    }

    public void setCorrectTimes(int correctTimes) {
        this.correctTimes = correctTimes;
    }

    public String getCorrectRatio() {
        return correctRatio;
    }

    public void setCorrectRatio(String correctRatio) {
        this.correctRatio = correctRatio;
    }

    public String getAiJx() {
        return aiJx;
    }

    public void setAiJx(String aiJx) {
        this.aiJx = aiJx;
    }
}
