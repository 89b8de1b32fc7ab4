package com.fenmefen.android.http;

/**
 * 接口统一返回结构：{"code": 200, "message": "...", "entity": {...}}
 * <p>
 * code 以 "20" 开头为成功（见 HttpHelper.applySchedulers），entity 为业务数据，失败时也可能带有数据。
 */
public class JrResponse<T> {
    private int code;
    private String message;
    private T entity;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getEntity() {
        return entity;
    }
}
