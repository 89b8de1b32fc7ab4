/*
 * Holds one start URL, and the getter turns a null value into an empty string.
 */
package com.fenmefen.android.entity;

public class VrTrainingSessionBean {

    private String startUrl;

    public String getStartUrl() {
        return startUrl == null ? "" : startUrl;
    }

    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }
}
