/*
 * Mutable holder of a paper code, a question number and a flag string, each with a getter and
 * setter.
 */
package com.fenmefen.android.http.entity;

public class QuestionMarkRequest {
    private String papercode;
    /**
     * A primitive int, so it reads 0 rather than null before being set.
     */
    private int questionnum;
    private String questionflag;

    public String getPapercode() {
        return papercode;
    }

    public void setPapercode(String papercode) {
        this.papercode = papercode;
    }

    public int getQuestionnum() {
        return questionnum;
    }

    public void setQuestionnum(int questionnum) {
        this.questionnum = questionnum;
    }

    public String getQuestionflag() {
        return questionflag;
    }

    public void setQuestionflag(String questionflag) {
        this.questionflag = questionflag;
    }
}
