/*
 * Request body that saves the answer to one question of a paper; it has setters only.
 */
package com.fenmefen.android.http.entity;

/**
 * 考试答案保存请求体
 */
public class QuestionSaveRequest {
    private String papercode;//试卷编号
    /**
     * An int, so it stays 0 if never set.
     */
    private int questionnum;//题号
    private String answer;
    private String stlx;//试题类型
    private String questioncode;

    public void setPapercode(String papercode) {
        this.papercode = papercode;
    }

    public void setQuestionnum(int questionnum) {
        this.questionnum = questionnum;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setStlx(String stlx) {
        this.stlx = stlx;
    }

    public void setQuestioncode(String questioncode) {
        this.questioncode = questioncode;
    }
}
