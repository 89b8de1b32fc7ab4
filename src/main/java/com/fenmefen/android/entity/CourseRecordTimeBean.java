/*
 * Records a playback position and a study duration, and orders records by playback position,
 * smallest first.
 */
package com.fenmefen.android.entity;

/**
 *  学习记录
 */

public class CourseRecordTimeBean implements Comparable<CourseRecordTimeBean> {

    public CourseRecordTimeBean() {
    }

    public CourseRecordTimeBean(int currSecond, int timeStep) {
        this.currSecond = currSecond;
        this.timeStep = timeStep;
    }

    //当前播放到多少秒
    private int currSecond;
    //学习了多长时间
    private int timeStep;

    public int getCurrSecond() {
        return currSecond;
    }

    public void setCurrSecond(int currSecond) {
        this.currSecond = currSecond;
    }

    public int getTimeStep() {
        return timeStep;
    }

    public void setTimeStep(int timeStep) {
        this.timeStep = timeStep;
    }

    @Override
    public int compareTo(CourseRecordTimeBean o) {
        int i = o.getCurrSecond();
        int j = getCurrSecond();

        // Returns this position minus the other's, so a record at 30 compared with one at 10 gives
        // 20 and sorts after it; timeStep plays no part in the order.
        return j-i;
    }
}
