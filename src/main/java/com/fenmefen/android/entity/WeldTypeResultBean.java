/*
 * Weld types and methods, both lists of the same id and name pair.
 */
package com.fenmefen.android.entity;

import java.util.List;

/**
 * 焊接类型和方法
 */
public class WeldTypeResultBean {
    private List<SubBean> types;
    private List<SubBean> methods;

    public List<SubBean> getTypes() {
        return types;
    }

    public List<SubBean> getMethods() {
        return methods;
    }

    /**
     * Shared by types and methods; xmmc holds the display name.
     */
    public static class SubBean {
        private String id;
        private String xmmc;//名称

        public String getId() {
            return id;
        }

        public String getXmmc() {
            return xmmc;
        }
    }
}
