/*
 * Exam paper number and examinee name, both read-only.
 */
package com.fenmefen.android.entity;

/**
 * 考试信息
 */
public class ExamInfoBean {
    private String paperNumber;//试卷编号
    private String userName;//考生姓名

    public String getPaperNumber() {
        return paperNumber;
    }

    public String getUserName() {
        return userName;
    }
}
