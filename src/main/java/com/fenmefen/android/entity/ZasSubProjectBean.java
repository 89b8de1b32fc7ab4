/*
 * Mutable holder for a sub-project's name and three identifiers, two stored as int and one as a
 * string. No setter checks its input.
 */
package com.fenmefen.android.entity;

public class ZasSubProjectBean {

    private String name;
    /**
     * Like kjid, this defaults to 0 when never set, so 0 cannot be told apart from a missing
     * value.
     */
    private int apId;
    private String projectId;
    private int kjid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getApId() {
        return apId;
    }

    public void setApId(int apId) {
        this.apId = apId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public int getKjid() {
        return kjid;
    }

    public void setKjid(int kjid) {
        this.kjid = kjid;
    }
}
