/*
 * Pairs a list of ProjectBean with an int count valid_num; both have getters only, and the list
 * may be null.
 */
package com.fenmefen.android.entity;

import java.util.List;

public class ProjectsResult {
    private List<ProjectBean> project_list;

    public int getValid_num() {
        return valid_num;
    }

    public List<ProjectBean> getProject_list() {
        return project_list;
    }

    private int valid_num;

}
