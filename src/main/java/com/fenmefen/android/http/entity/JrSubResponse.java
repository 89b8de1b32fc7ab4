/*
 * Generic wrapper for an entity whose data sits under examHistoryList, with T as the actual list
 * type.
 */
package com.fenmefen.android.http.entity;

/**
 * 历史试卷接口 entity 的外层结构。
 */
public class JrSubResponse<T> {
    private T examHistoryList;

    public T getExamHistoryList() {
        return examHistoryList;
    }
}
