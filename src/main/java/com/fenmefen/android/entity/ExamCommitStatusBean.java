/*
 * Holds nullable exam outcome fields and derives from them whether a result exists and whether
 * answers should be submitted.
 */
package com.fenmefen.android.entity;

/**
 * @fileName: ExamCommitStatusBean
 * @description: 是否需要提交主观题答案
 */
public class ExamCommitStatusBean {

    private Float score;
    private Integer result;
    private Integer time;
    private Boolean needCommit;

    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public Boolean getNeedCommit() {
        return needCommit;
    }

    public void setNeedCommit(Boolean needCommit) {
        this.needCommit = needCommit;
    }

    /**
     * True only when both score and result are present; time and needCommit play no part.
     */
    public boolean hasCommittedResult() {
        return score != null && result != null;
    }

    /**
     * True when needCommit is exactly TRUE, or when time is present and zero or below; needCommit
     * null with time 0 gives true, and with time null gives false.
     */
    public boolean shouldCommit() {
        return Boolean.TRUE.equals(needCommit) || (time != null && time <= 0);
    }
}
