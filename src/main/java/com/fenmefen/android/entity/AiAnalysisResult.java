/*
 * Holds an AI analysis response: a string field, a boolean flag, a count and a list of nested
 * content entries, each entry holding two ints and one string. All members are plain getters and
 * setters with no defaults substituted on read, so unset values come back as null, false or 0.
 */
package com.fenmefen.android.entity;

import java.util.List;

public class AiAnalysisResult {
    private String isyh;
    private boolean next;
    private int totalTimes;
    /**
     * Stays null until setList is called, so callers that iterate the list must check for null
     * first.
     */
    private List<AiAnalysisContent> list;

    public String getIsyh() {
        return isyh;
    }

    public void setIsyh(String isyh) {
        this.isyh = isyh;
    }

    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }

    public List<AiAnalysisContent> getList() {
        return list;
    }

    public void setList(List<AiAnalysisContent> list) {
        this.list = list;
    }

    /**
     * Static nested class, so each entry can be created without an enclosing result.
     */
    public static class AiAnalysisContent {
        private int apid;
        private String stjx;
        private int nu;

        public int getApid() {
            return apid;
        }

        public void setApid(int apid) {
            this.apid = apid;
        }

        public String getStjx() {
            return stjx;
        }

        public void setStjx(String stjx) {
            this.stjx = stjx;
        }

        public int getNu() {
            return nu;
        }

        public void setNu(int nu) {
            this.nu = nu;
        }
    }
}
