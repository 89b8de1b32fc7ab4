/*
 * Wrapper for the list of questions under a knowledge point; questionList is returned as stored
 * and is null until set.
 */
package com.fenmefen.android.entity;

import java.util.List;

/**
 * 根据知识点ID获取课程编号列表，返回值解析类
 */

public class KnowledgeNumbsResult {

    private List<KnowledgeListBean> questionList;

    public List<KnowledgeListBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<KnowledgeListBean> questionList) {
        this.questionList = questionList;
    }
}
