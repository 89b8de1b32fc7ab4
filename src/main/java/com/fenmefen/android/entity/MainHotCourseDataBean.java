/*
 * One named group of hot courses for the home page; each course carries what is needed to play and
 * show it: app id, video id, play signature, title, cover, tag and teacher.
 */
package com.fenmefen.android.entity;

import java.util.List;

/**
 * 首页热门课程分组
 */
public class MainHotCourseDataBean {
    private String courseType;//分组名称
    private List<CourseListDTO> courseList;

    public String getCourseType() {
        return courseType;
    }

    public List<CourseListDTO> getCourseList() {
        return courseList;
    }

    /**
     * Read-only course entry; appId, videoId and psign are the playback fields, and the rest is
     * display text.
     */
    public static class CourseListDTO {
        private String appId;
        private String videoId;
        private String psign;//播放签名
        private String courseName;
        private String courseImg;//封面地址
        private String courseTag;
        private String teacher;

        public String getAppId() {
            return appId;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getPsign() {
            return psign;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getCourseImg() {
            return courseImg;
        }

        public String getCourseTag() {
            return courseTag;
        }

        public String getTeacher() {
            return teacher;
        }
    }
}
