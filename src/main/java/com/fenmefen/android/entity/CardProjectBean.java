/*
 * A class with its list of projects; the outer and nested types are both Serializable, so the
 * whole object can pass through Java serialization.
 */
package com.fenmefen.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 学习卡对应的班级及其项目
 */
public class CardProjectBean implements Serializable {
    private String id;
    private String name;
    private List<ProjectinfosBean> projectinfos;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ProjectinfosBean> getProjectinfos() {
        return projectinfos;
    }

    /**
     * Must stay Serializable too, or serializing a CardProjectBean with a non-empty list fails
     * with NotSerializableException.
     */
    public static class ProjectinfosBean implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
