/*
 * Projects linked to a phone: the phone, a count and the list. count comes straight from the reply
 * and is not computed from listProject, so the two need not match.
 */
package com.fenmefen.android.entity;

import java.util.List;

/**
 * 手机号已关联的项目
 */
public class ProjectByMobileResult {
    private int count;
    private String telephone;
    private List<ProjectByMobile> listProject;

    public int getCount() {
        return count;
    }

    public String getTelephone() {
        return telephone;
    }

    public List<ProjectByMobile> getListProject() {
        return listProject;
    }
}
