/*
 * Holds two strings, address and kj_name, through plain accessors; both read null until set.
 */
package com.fenmefen.android.entity;

public class CaseAnswerBean {

    private String address;
    private String kj_name;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getKj_name() {
        return kj_name;
    }

    public void setKj_name(String kj_name) {
        this.kj_name = kj_name;
    }
}
