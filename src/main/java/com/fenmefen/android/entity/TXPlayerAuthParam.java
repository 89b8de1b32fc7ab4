/*
 * Holds public fields for player authorization: appId, fileId, timeout, an int exper, sign and us.
 * Its toString prints every one of these fields.
 */
package com.fenmefen.android.entity;

public class TXPlayerAuthParam {
    public String appId;
    public String fileId;
    public String timeout;
    public int exper;
    public String sign;
    public String us;

    @Override
    public String toString() {
        return "TXPlayerAuthParam{" +
                "appId='" + appId + '\'' +
                ", fileId='" + fileId + '\'' +
                ", timeout='" + timeout + '\'' +
                ", exper=" + exper + '\'' +
                ", sign=" + sign + '\'' +
                ", us='" + us + '\'' +
                '}';
    }
}
