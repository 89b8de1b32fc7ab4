/*
 * Holds one sub-study item with two parallel tracks, suffix 1 for courses and suffix 2 for exams.
 * Each track has a situation, a rate, a completion flag, a target and a target detail. The item
 * also has an overall completion flag, name fields, an int id and an ordering value. All accessors
 * are plain getters and setters with no null handling, so any String getter may return null.
 * Progress values such as rate1 and rate2 are kept as strings, so any arithmetic or comparison
 * needs parsing first.
 */
package com.fenmefen.android.entity;

public class SubStudiesEntityListBean {
    private String contentname;
    private String subcontentname;
    private String contenttype;
    /**
     * Situation and rate are stored separately, and nothing here computes one from the other, so
     * both must be set for them to agree.
     */
    private String situation1;//课程完成进度
    private String situation2;//考试完成进度
    private String rate1;//课程完成百分比
    private String rate2;//考试完成百分比
    private String iscomplete1;
    private String iscomplete2;//考试是否完成
    /**
     * Its own field, not derived from iscomplete1 and iscomplete2 in this class; it changes only
     * through setIscompleteall.
     */
    private String iscompleteall;
    private int kjid;
    private String target1;
    private String target2;
    private String target1detail;//课程要求
    private String target2detail;//考试要求
    /**
     * Held as text rather than a number, so it must be parsed before any sum.
     */
    private String acquireCredit;
    /**
     * An int that defaults to 0, so an unset value and a real 0 can't be told apart.
     */
    private int orderby;

    public String getContentname() {
        return contentname;
    }

    public void setContentname(String contentname) {
        this.contentname = contentname;
    }

    public String getSubcontentname() {
        return subcontentname;
    }

    public void setSubcontentname(String subcontentname) {
        this.subcontentname = subcontentname;
    }

    public String getContenttype() {
        return contenttype;
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public String getSituation1() {
        return situation1;
    }

    public void setSituation1(String situation1) {
        this.situation1 = situation1;
    }

    public String getSituation2() {
        return situation2;
    }

    public void setSituation2(String situation2) {
        this.situation2 = situation2;
    }

    public String getRate1() {
        return rate1;
    }

    public void setRate1(String rate1) {
        this.rate1 = rate1;
    }

    public String getRate2() {
        return rate2;
    }

    public void setRate2(String rate2) {
        this.rate2 = rate2;
    }

    public String getIscomplete1() {
        return iscomplete1;
    }

    public void setIscomplete1(String iscomplete1) {
        this.iscomplete1 = iscomplete1;
    }

    public String getIscomplete2() {
        return iscomplete2;
    }

    public void setIscomplete2(String iscomplete2) {
        this.iscomplete2 = iscomplete2;
    }

    public String getIscompleteall() {
        return iscompleteall;
    }

    public void setIscompleteall(String iscompleteall) {
        this.iscompleteall = iscompleteall;
    }

    public int getKjid() {
        return kjid;
    }

    public void setKjid(int kjid) {
        this.kjid = kjid;
    }

    public String getTarget1() {
        return target1;
    }

    public void setTarget1(String target1) {
        this.target1 = target1;
    }

    public String getTarget2() {
        return target2;
    }

    public void setTarget2(String target2) {
        this.target2 = target2;
    }

    public String getTarget1detail() {
        return target1detail;
    }

    public void setTarget1detail(String target1detail) {
        this.target1detail = target1detail;
    }

    public String getTarget2detail() {
        return target2detail;
    }

    public void setTarget2detail(String target2detail) {
        this.target2detail = target2detail;
    }

    public String getAcquireCredit() {
        return acquireCredit;
    }

    public void setAcquireCredit(String acquireCredit) {
        this.acquireCredit = acquireCredit;
    }

    public int getOrderby() {
        return orderby;
    }

    public void setOrderby(int orderby) {
        this.orderby = orderby;
    }
}
