/*
 * Holds six public flags about study progress: three completion states and three enable switches
 * for the matching conditions.
 */
package com.fenmefen.android.entity;

public class StudyProgressConfig {

    /**
     * 课程学习情况.
     */
    public boolean classRoomIsCompleted;
    /**
     * 考试完成情况.
     */
    public boolean examIsCompleted;
    /**
     * 考核完成情况.
     */
    public boolean knowledgeExeIsCompleted;
    /**
     * 课程总学时完成.
     */
    public boolean classRoomEnable;
    /**
     * 考试完成条件.
     */
    public boolean examEnable;
    /**
     * 考核次数完成条件.
     */
    public boolean knowledgeExeEnable;


    //默认 不展示数据
    public StudyProgressConfig() {
        // Completion flags start true and enable flags start false, so code reading an untouched
        // instance sees nothing outstanding and no condition switched on.
        classRoomIsCompleted = true;
        examIsCompleted = true;
        knowledgeExeIsCompleted = true;
        classRoomEnable = false;
        examEnable = false;
        knowledgeExeEnable = false;
    }


}
