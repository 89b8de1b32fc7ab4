/*
 * Category of micro-class projects: a name and its TempProjectBean list.
 */
package com.fenmefen.android.entity;

import java.util.List;

/**
 * 微课堂项目分类
 */
public class TempCategoryBean {
    private String name;
    private List<TempProjectBean> projectinfos;

    public String getName() {
        return name;
    }

    public List<TempProjectBean> getProjectinfos() {
        return projectinfos;
    }
}
