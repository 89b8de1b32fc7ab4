/*
 * Generic envelope for data passed from an H5 page: a protocol name and URL, title, description
 * and image text, and a payload of type T. No getter applies a default, so every field, Data
 * included, is null until set.
 */
package com.fenmefen.android.entity;

/**
 * H5调用时传入的数据，泛型为具体的协议类
 */

public class JsMessage<T> {

    private String ProtocolName;//跳转地址名称
    private String Url;//请求地址，H5上的地址
    private String Title;
    private String Desc;
    private String Image;
    private T Data;

    /**
     * No-argument constructor, so an instance can be created empty and filled through the setters.
     */
    public JsMessage() {
    }

    public String getProtocolName() {
        return ProtocolName;
    }

    public void setProtocolName(String protocolName) {
        ProtocolName = protocolName;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public T getData() {
        return Data;
    }

    public void setData(T data) {
        Data = data;
    }
}
