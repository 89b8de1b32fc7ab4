/*
 * Mutable holder of five string fields, each with a plain getter and setter. Values are stored
 * exactly as passed, with no validation or trimming, so every field stays null until its setter is
 * called.
 */
package com.fenmefen.android.http.entity;

public class AnswerQuestionRequest {

    private String currentstbh;
    private String stlx;
    /**
     * Any string is accepted, including null or empty; no format is enforced at this level.
     */
    private String answer;
    private String nu;
    private String model;

    public String getCurrentstbh() {
        return currentstbh;
    }

    public void setCurrentstbh(String currentstbh) {
        this.currentstbh = currentstbh;
    }

    public String getStlx() {
        return stlx;
    }

    public void setStlx(String stlx) {
        this.stlx = stlx;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getNu() {
        return nu;
    }

    public void setNu(String nu) {
        this.nu = nu;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
