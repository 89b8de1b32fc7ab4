/*
 * Holds one question for review: its type, sequence number and id, several text fields, an option
 * list and flags for editing and answer display. Two getters pass their stored text through
 * RSAUtils.getServerValue on every read, so the setters take the server form while the getters
 * return the processed form. The answer and referanswer getters return an empty string in place of
 * null.
 */
package com.fenmefen.android.entity;

import android.text.TextUtils;

import com.fenmefen.android.utils.RSAUtils;

import java.util.List;

public class ErrorQuestionBean {

    //题型，1.单选，2.多选，3.判断，4.填空，5.简答，6.名词解释，7.案例分析
    private int stlx;
    //序号
    private int nu;
    //题目编号
    private int stbh;
    private String stnr;
    private String stxx;
    private String answer;
    private String referanswer;
    private String stda;
    private String stjx;
    private String nonceStr;
    /**
     * Null until setOptionBeanList is called; the getter returns this same list.
     */
    private List<OptionBean> mOptionBeanList;
    //true为当前题目可编辑答案，false不可编辑
    private boolean readOnly;
    /**
     * 相同的题用户之前回答的答案
     */
    private String userAnswer;
    private boolean showAnswerArea;

    public int getStbh() {
        return stbh;
    }

    public void setStbh(int stbh) {
        this.stbh = stbh;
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
        // Null or empty both read as "", so callers can compare answers without a null check.
        return TextUtils.isEmpty(answer) ? "" : answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getReferanswer() {
        return TextUtils.isEmpty(referanswer) ? "" : referanswer;
    }

    public void setReferanswer(String referanswer) {
        this.referanswer = referanswer;
    }

    public int getNu() {
        return nu;
    }

    public void setNu(int nu) {
        this.nu = nu;
    }

    public int getStlx() {
        return stlx;
    }

    public void setStlx(int stlx) {
        this.stlx = stlx;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public List<OptionBean> getOptionBeanList() {
        return mOptionBeanList;
    }

    public void setOptionBeanList(List<OptionBean> optionBeanList) {
        this.mOptionBeanList = optionBeanList;
    }

    public String getStda() {
        // Processed on every call, not once on set, so the field always keeps the raw value passed
        // to setStda.
        return RSAUtils.getServerValue(stda);
    }

    public void setStda(String stda) {
        this.stda = stda;
    }

    public String getStjx() {
        // Same read-time processing as getStda; setStjx stores the value unchanged.
        return RSAUtils.getServerValue(stjx);
    }

    public void setStjx(String stjx) {
        this.stjx = stjx;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public boolean isShowAnswerArea() {
        return showAnswerArea;
    }

    public void setShowAnswerArea(boolean showAnswerArea) {
        this.showAnswerArea = showAnswerArea;
    }
}
