/*
 * Public fields for a video response: URL, cover, title and duration.
 */
package com.fenmefen.android.entity;

public class VodRspData {

    public String url;
    public String cover;
    public String title;
    public int duration;

}
