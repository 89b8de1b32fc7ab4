/*
 * Write-only report payload: only setters exist, so the fields are used only when the object is
 * serialized, and any setter left uncalled keeps its field null.
 */
package com.work.facesdk.core.Bean;

/**
 * 错误上报内容
 */
public class ErrBean {

    private String name;
    private String idCard;
    private String error;
    private String terminal;
    private String model;

    public void setName(String name) {
        this.name = name;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
