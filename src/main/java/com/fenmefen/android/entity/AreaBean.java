/*
 * One region holding its name, its code and its parent's code; parentValue ties each entry to its
 * parent entry by code.
 */
package com.fenmefen.android.entity;

/**
 * 省市区域
 */
public class AreaBean {
    private String text;//名称
    private String value;//区域编码
    private String parentValue;//上级区域编码

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public String getParentValue() {
        return parentValue;
    }

    /**
     * 选择器中显示的文字
     */
    public String getPickerViewText() {
        // Returns the name, so a picker shows text rather than the region code.
        return text;
    }
}
