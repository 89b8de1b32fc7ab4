/*
 * Holds one question record: paper code, question number, type and flag codes, content, options,
 * answer and identifiers, with plain getters and setters. Only getOptions alters what it returns,
 * giving "" for null. Every other getter returns the field as stored, so content, answer and the
 * other strings can be null. papercode, questionnum and questionId are ints that default to 0 when
 * never set, which can't be told apart from a real 0.
 */
package com.fenmefen.android.entity;

public class QuestionBean {
    private int papercode;
    private int questionnum;
    private String questiontype;
    private String questionflag;
    private String questiontype_name;
    private String papertype_name;
    private String papertype;
    private String answer;
    private String nonceStr;
    private String content;
    private String options;
    /**
     * questioncode is a String while questionId is an int; they are separate fields, and neither
     * is derived from the other here.
     */
    private String questioncode;
    private String bzda;
    private int questionId;

    public int getPapercode() {
        return papercode;
    }

    public void setPapercode(int papercode) {
        this.papercode = papercode;
    }

    public int getQuestionnum() {
        return questionnum;
    }

    public void setQuestionnum(int questionnum) {
        this.questionnum = questionnum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns "" instead of null, so options text can be processed without a null check; as a
     * result, an empty value and a missing one look the same to callers.
     */
    public String getOptions() {
        return options == null ? "" : options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getQuestiontype() {
        return questiontype;
    }

    public void setQuestiontype(String questiontype) {
        this.questiontype = questiontype;
    }

    public String getPapertype() {
        return papertype;
    }

    public void setPapertype(String papertype) {
        this.papertype = papertype;
    }

    public String getQuestiontype_name() {
        return questiontype_name;
    }

    public void setQuestiontype_name(String questiontype_name) {
        this.questiontype_name = questiontype_name;
    }

    public String getQuestionflag() {
        return questionflag;
    }

    public void setQuestionflag(String questionflag) {
        this.questionflag = questionflag;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getPapertype_name() {
        return papertype_name;
    }

    public void setPapertype_name(String papertype_name) {
        this.papertype_name = papertype_name;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getQuestioncode() {
        return questioncode;
    }

    public void setQuestioncode(String questioncode) {
        this.questioncode = questioncode;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getBzda() {
        return bzda;
    }

    public void setBzda(String bzda) {
        this.bzda = bzda;
    }
}
