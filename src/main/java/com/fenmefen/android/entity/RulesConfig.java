package com.fenmefen.android.entity;

import java.util.List;

/**
 * Public fields and no constructor, so unset booleans are false, the two ints are 0, and speedList
 * and classVerifyPhotoAutoSignout are null.
 */
public class RulesConfig {

    /**
     * 当前播放视频倍数显示
     */
    public List<Double> speedList;

    /**
     * 是否显示AI分析
     */
    public boolean knowledgeAIAnalysisShow;

    /**
     * 展示专业、班级信息
     */
    public boolean showDivZasHomepage;

    /**
     * 是否统计 课程详情 学习时间
     */
    public boolean showCourseDetailInfo;

    /**
     * 考试题库 模拟实操 设置为模拟考试(true) 设置为 手动提交（false）
     */
    public boolean showPracticalExam;


    /**
     * 知识复习模块: 语音识读 播放,其它状态为禁止
     */
    public boolean knowledgeVoiceRead;

    /**
     * 是否启用考试限时
     */
    public boolean examTimerEnable;

    /**
     * 知识复习模块 倒计时
     */
    public boolean knowledgeTimerEnable;

    /**
     * 考试倒计时自动提交
     */
    public boolean specialExamAutoCommit;

    /**
     * 考试倒计时自动提交 显示分数
     */
    public boolean specialExamShowScore;

    /**
     * 考试倒计时自动提交 显示分数 收藏提 (核心)
     */
    public boolean specialExamShowScoreSct;

    /**
     * 考试交卷规则
     */
    public int examAutoCommitRule;


    public int knowledgeBrowseCount;


    /**
     * 非正常考试 错题自动加入错题集
     */
    public boolean examErrorPracticeEnable;


    /**
     * 教室抓拍规则
     */
    public String classVerifyPhotoAutoSignout;

    /**
     * 练习随机难度 直接开始练习
     */
    public boolean practiceInClass666;
}
