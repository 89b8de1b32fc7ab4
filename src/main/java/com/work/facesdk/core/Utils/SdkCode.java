/*
 * Constant string codes delivered to SdkListener callbacks, grouped by leading digit: 2 for
 * success, 1 for failure causes, 4 for check results.
 */
package com.work.facesdk.core.Utils;

/**
 * 回调给调用方（SdkListener）的状态码
 */
public class SdkCode {

    //onSuccess：websocket 连接成功（初始化完成）
    public static final String SUSSESSCODE1 = "2001";
    //onSuccess：验证通过
    public static final String SUSSESSCODE2 = "2002";
    //onSuccess：学习记录上报完成
    public static final String SUSSESSCODE3 = "2003";

    //onfail：接口或数据解析错误
    public static final String HTTPCODE = "1001";
    //onfail：人脸验证失败/过期
    public static final String FACECODE = "1002";
    //onfail：数字验证失败/过期
    public static final String NUMBERCODE = "1003";
    //onfail：身份证验证失败/过期
    public static final String CARDCODE = "1004";
    //onfail：活体验证失败/过期
    public static final String LIVINGBODY = "1005";
    //onfail：滑块验证失败/过期
    public static final String SLIDERCODE = "1006";
    //onfail：数据缺失或初次验证失败
    public static final String DATA_CODE = "1007";

    //studyMonitorSDKStatus：check() 的结果
    public static final String CHECK_SUCCESS = "4000";
    /**
     * The codes are Strings, so compare them with equals, because == tests reference identity and
     * can miss equal values built at runtime.
     */
    public static final String CHECK_NOT_INIT = "4001";
    public static final String CHECK_NET_ERROR = "4002";
    public static final String CHECK_WS_ERROR = "4003";
}
