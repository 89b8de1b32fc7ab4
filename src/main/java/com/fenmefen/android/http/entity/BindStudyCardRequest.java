/*
 * Mutable holder of three string fields with getter and setter pairs. Values are stored as given,
 * with no trimming or checks, and default to null.
 */
package com.fenmefen.android.http.entity;

public class BindStudyCardRequest {
    private String paycard;
    private String paycardpwd;
    private String pzid;

    public String getPaycard() {
        return paycard;
    }

    public void setPaycard(String paycard) {
        this.paycard = paycard;
    }

    public String getPaycardpwd() {
        return paycardpwd;
    }

    public void setPaycardpwd(String paycardpwd) {
        this.paycardpwd = paycardpwd;
    }

    public String getPzid() {
        return pzid;
    }

    public void setPzid(String pzid) {
        this.pzid = pzid;
    }
}
