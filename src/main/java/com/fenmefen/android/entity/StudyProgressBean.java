/*
 * Progress of one content item: a type, two situation texts, two percentage strings, a completion
 * flag, a courseware id and nested sub-progress entries.
 */
package com.fenmefen.android.entity;

import java.util.List;

/**
 * 学习进度，contenttype：1 在线课堂，2 考试，3 知识点练习
 */
public class StudyProgressBean {
    private String contentname;
    private String contenttype;
    private String situation1;
    private String situation2;
    /**
     * Kept as a string, so it must be parsed before any numeric use, such as comparing with 100.
     */
    private String rate1;//百分比
    private String rate2;//百分比
    /**
     * Compared as text, so any value other than "yes" means not complete.
     */
    private String iscompleteall;//yes 全部完成
    private int kjid;//课件id
    /**
     * Sub-entries of this item, returned as stored.
     */
    private List<SubStudiesEntityListBean> subStudiesEntityList;

    public String getContentname() {
        return contentname;
    }

    public String getContenttype() {
        return contenttype;
    }

    public String getSituation1() {
        return situation1;
    }

    public String getSituation2() {
        return situation2;
    }

    public String getRate1() {
        return rate1;
    }

    public String getRate2() {
        return rate2;
    }

    public String getIscompleteall() {
        return iscompleteall;
    }

    public int getKjid() {
        return kjid;
    }

    public List<SubStudiesEntityListBean> getSubStudiesEntityList() {
        return subStudiesEntityList;
    }
}
