/*
 * One past exam entry: date and name text that read as "" rather than null, two ints and a score,
 * which getScoreStr formats without a trailing ".0".
 */
package com.fenmefen.android.entity;

import java.text.DecimalFormat;

/**
 * des:考试历史记录
 */

public class ExamHistoryBean {

    private String exam_date;
    private String zyzl_mc;
    private int xh;
    private double score;
    private int paperId;

    public String getExam_date() {
        return exam_date==null?"":exam_date;
    }

    public void setExam_date(String exam_date) {
        this.exam_date = exam_date;
    }

    public String getZyzl_mc() {
        return zyzl_mc==null?"":zyzl_mc;
    }

    public void setZyzl_mc(String zyzl_mc) {
        this.zyzl_mc = zyzl_mc;
    }

    public int getXh() {
        return xh;
    }

    public void setXh(int xh) {
        this.xh = xh;
    }

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getScoreStr() {
        DecimalFormat df;
        // A whole score equals its long cast: 85.0 prints "85". Otherwise "#.#" keeps one decimal,
        // so 85.75 prints "85.8" under DecimalFormat's default half-even rounding.
        if (score == (long) score) {
            df = new DecimalFormat("#");
        } else {
            df = new DecimalFormat("#.#");
        }
        return df.format(score);
    }

}
