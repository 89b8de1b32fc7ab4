/*
 * One page of wrong-answer questions held in questionlist; the list is returned as stored.
 */
package com.fenmefen.android.entity;

import java.util.List;

/**
 * 错题分页结果
 */
public class ErrorQuestionResult {
    private List<ErrorQuestionBean> questionlist;

    public List<ErrorQuestionBean> getQuestionlist() {
        return questionlist;
    }
}
