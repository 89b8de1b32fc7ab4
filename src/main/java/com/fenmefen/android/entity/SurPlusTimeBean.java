/*
 * Remaining minutes of an exam and, once time has run out, the score and the result; all fields
 * are read-only.
 */
package com.fenmefen.android.entity;

/**
 * 考试剩余时间；时间用完时带上成绩
 */
public class SurPlusTimeBean {
    private int time;//剩余分钟
    private float score;
    private int result;//考试结果：0 挂起 1过 2未过

    public int getTime() {
        return time;
    }

    public float getScore() {
        return score;
    }

    public int getResult() {
        return result;
    }
}
