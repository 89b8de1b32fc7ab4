/*
 * Holds a question's paper code, number, flag and answered marker, using the same papercode,
 * questionnum and questionflag names as QuestionBean. answered is kept as a String, so its values
 * are text codes, not a boolean, and it is null until set.
 */
package com.fenmefen.android.entity;

public class QuestionNumbBean {
    private int papercode;
    private int questionnum;
    private String questionflag;
    private String answered;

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

    public String getQuestionflag() {
        return questionflag;
    }

    public void setQuestionflag(String questionflag) {
        this.questionflag = questionflag;
    }

    public String getAnswered() {
        return answered;
    }

    public void setAnswered(String answered) {
        this.answered = answered;
    }
}
