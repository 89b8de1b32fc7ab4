/*
 * Read-only holder for the flow rule; each stage object holds the flags of the stages that must be
 * done before it.
 */
package com.fenmefen.android.entity;

/**
 * 学习流程控制规则 flow_control_reach。
 * type：0 不控制，1 提示，2 强制；project：2 所有项目，否则为项目状态 type；
 * 各阶段的 course/knowledge/exam 为 "1" 时需先完成对应学习。
 */
public class StandardRuleBean {
    private String type;
    private String project;
    private KnowledgeBean knowledge;//知识点练习
    private ExamBean exam;//培训考核
    private SpecialExamBean specialExam;//正式考试

    public String getType() {
        return type;
    }

    public String getProject() {
        return project;
    }

    public KnowledgeBean getKnowledge() {
        return knowledge;
    }

    public ExamBean getExam() {
        return exam;
    }

    public SpecialExamBean getSpecialExam() {
        return specialExam;
    }

    /**
     * Knowledge practice depends on one earlier stage: the course.
     */
    public static class KnowledgeBean {
        private String course;

        public String getCourse() {
            return course;
        }
    }

    /**
     * The training exam adds knowledge practice to the course requirement.
     */
    public static class ExamBean {
        private String course;
        private String knowledge;

        public String getCourse() {
            return course;
        }

        public String getKnowledge() {
            return knowledge;
        }
    }

    /**
     * The formal exam checks all three earlier stages, so each later stage has one more
     * prerequisite flag than the one before.
     */
    public static class SpecialExamBean {
        private String course;
        private String knowledge;
        private String exam;

        public String getCourse() {
            return course;
        }

        public String getKnowledge() {
            return knowledge;
        }

        public String getExam() {
            return exam;
        }
    }
}
