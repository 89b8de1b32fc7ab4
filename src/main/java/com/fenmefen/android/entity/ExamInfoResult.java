/*
 * Pairs an exam's info bean with its list of question-number beans; both read null until set and
 * are returned as stored.
 */
package com.fenmefen.android.entity;

import java.util.List;

public class ExamInfoResult {
    private ExamInfoBean examInfo;
    private List<QuestionNumbBean> questionList;

    public List<QuestionNumbBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuestionNumbBean> questionList) {
        this.questionList = questionList;
    }

    public ExamInfoBean getExamInfo() {
        return examInfo;
    }

    public void setExamInfo(ExamInfoBean examInfo) {
        this.examInfo = examInfo;
    }
}
