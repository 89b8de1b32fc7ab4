/*
 * A single live playback address.
 */
package com.fenmefen.android.entity;

/**
 * 直播播放地址
 */
public class LiveUrlBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
