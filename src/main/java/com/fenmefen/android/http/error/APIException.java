package com.fenmefen.android.http.error;

/**
 * 业务失败：接口返回的 code 不是成功码时抛出，带上 code 和返回的 entity，供页面按 code 分支处理。
 */
public class APIException extends RuntimeException {
    private final int code;
    private final Object entity;

    public APIException(String message, int code, Object entity) {
        super(message);
        this.code = code;
        this.entity = entity;
    }

    public int getCode() {
        return code;
    }

    /**
     * 失败时返回的数据，类型为接口声明的 entity 类型，可能为 null。
     */
    public Object getEntity() {
        return entity;
    }
}
