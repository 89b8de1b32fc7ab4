/*
 * Best score, pass result and exam permission for a special or practical exam; all three are
 * strings, so a numeric score must be parsed first.
 */
package com.fenmefen.android.entity;

/**
 * 专项/实操考试成绩信息
 */
public class ExamScoreInfoBean {
    private String score;//最好成绩，无成绩时为空
    private String result;//1 合格
    private String isExam;//1 可以考试

    public String getScore() {
        return score;
    }

    public String getResult() {
        return result;
    }

    public String getIsExam() {
        return isExam;
    }
}
