/*
 * Mutable request object filled through setters; paytype and orderid are the only fields readable
 * back through getters.
 */
package com.fenmefen.android.http.entity;

public class PayOrderRequest {
    /**
     * As an int, paytype reads 0 until setPaytype is called.
     */
    private int paytype;
    private String orderid;
    /**
     * Starts with a preset code that setJfcod can replace.
     */
    private String jfcod = "00000001";
    private String wechatid;
    private String openid;
    private String returl;
    /**
     * Final with no accessor, so it always holds "1".
     */
    private final String tradetype = "1";

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public void setWechatid(String wechatid) {
        this.wechatid = wechatid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setReturl(String returl) {
        this.returl = returl;
    }

    public void setJfcod(String jfcod) {
        this.jfcod = jfcod;
    }

    public int getPaytype() {
        return paytype;
    }

    public String getOrderid() {
        return orderid;
    }
}
