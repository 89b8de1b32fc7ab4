/*
 * Id and name of a micro-class project.
 */
package com.fenmefen.android.entity;

/**
 * 微课堂项目
 */
public class TempProjectBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
