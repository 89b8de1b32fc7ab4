/*
 * One organization entry from the lookup by organization code, with dh, id, jgdm and jgmc fields
 * and plain accessors.
 */
package com.fenmefen.android.entity;

/**
 * 根据机构代码获取机构信息接口中，集合的对象
 */

public class OrganInfoBean {
    private String dh;
    private int id;
    private String jgdm;
    private String jgmc;

    public String getDh() {
        return dh;
    }

    public void setDh(String dh) {
        this.dh = dh;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJgdm() {
        return jgdm;
    }

    public void setJgdm(String jgdm) {
        this.jgdm = jgdm;
    }

    public String getJgmc() {
        // Only this getter guards against null, returning "" so the name can be shown directly;
        // the getters for dh and jgdm return stored values, which may be null.
        return jgmc == null ? "" : jgmc;
    }

    public void setJgmc(String jgmc) {
        this.jgmc = jgmc;
    }
}
