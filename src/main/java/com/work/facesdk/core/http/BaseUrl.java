package com.work.facesdk.core.http;

/**
 * SDK 服务端地址。
 * <p>
 * 服务端地址只在这里读取一次：系统属性 facesdk.base.url，默认 https://hour-sdk.example；
 * init 传入的 "host" 会覆盖 SERVER_URL。接口、上传和 websocket 地址都由 SERVER_URL 得出：
 * 接口与上传为 SERVER_URL + 路径，websocket 为 ws(s)://同一主机/sdk/newversions/websocket。
 */
public class BaseUrl {

    public static String SERVER_URL = System.getProperty("facesdk.base.url", "https://hour-sdk.example");

    private static final String WEB_SOCKET_PATH = "/sdk/newversions/websocket";

    //接口地址
    public static String getHourUrl() {
        return trimSlash(SERVER_URL);
    }

    //文件上传地址
    public static String getHourImgUrl() {
        return trimSlash(SERVER_URL);
    }

    //websocket 地址：http -> ws，https -> wss
    public static String getWebSocketUrl() {
        return trimSlash(SERVER_URL).replaceFirst("^http", "ws") + WEB_SOCKET_PATH;
    }

    private static String trimSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
