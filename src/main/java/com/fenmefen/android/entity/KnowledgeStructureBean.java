/*
 * Node of a knowledge-structure tree, holding a knowledge id, its pid, a name, and the outline
 * name and number. Only getOutlineNum normalizes its value; every other getter returns the stored
 * value, which may be null.
 */
package com.fenmefen.android.entity;

import android.text.TextUtils;

/**
 * 根据用户ID和科目获取知识架构树节点对象
 */

public class KnowledgeStructureBean {

    private String zsd_name;
    private String id;//知识ID

    private String outlineName;// 大纲名称

    private String outlineNum;// 大纲编号

    private String pid;

    public String getZsd_name() {
        return zsd_name;
    }

    public void setZsd_name(String zsd_name) {
        this.zsd_name = zsd_name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOutlineNum() {
        // TextUtils.isEmpty covers both null and a zero-length string, so a caller can concatenate
        // or display the result without a null check.
        if (TextUtils.isEmpty(outlineNum)) {
            return "";
        } else {
            return outlineNum;
        }
    }

    public void setOutlineNum(String outlineNum) {
        this.outlineNum = outlineNum;
    }

    public String getOutlineName() {
        return outlineName;
    }

    public void setOutlineName(String outlineName) {
        this.outlineName = outlineName;
    }
}
