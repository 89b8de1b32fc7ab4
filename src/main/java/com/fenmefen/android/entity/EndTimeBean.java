/*
 * Holds three end times (card, batch, certificate) as unparsed strings through plain accessors;
 * each reads null until set.
 */
package com.fenmefen.android.entity;

public class EndTimeBean {

    private String cardEndTime;
    private String batchEndTime;
    private String certEndTime;

    public String getCardEndTime() {
        return cardEndTime;
    }

    public void setCardEndTime(String cardEndTime) {
        this.cardEndTime = cardEndTime;
    }

    public String getBatchEndTime() {
        return batchEndTime;
    }

    public void setBatchEndTime(String batchEndTime) {
        this.batchEndTime = batchEndTime;
    }

    public String getCertEndTime() {
        return certEndTime;
    }

    public void setCertEndTime(String certEndTime) {
        this.certEndTime = certEndTime;
    }
}
