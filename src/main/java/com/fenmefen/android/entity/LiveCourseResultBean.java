/*
 * One page of live courses; getData returns the list as stored.
 */
package com.fenmefen.android.entity;

import java.util.List;

/**
 * 分页直播课程列表
 */
public class LiveCourseResultBean {
    private List<LiveCourseBean> data;

    public List<LiveCourseBean> getData() {
        return data;
    }
}
