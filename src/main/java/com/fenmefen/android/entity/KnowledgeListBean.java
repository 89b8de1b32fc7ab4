/*
 * One entry in the list of question numbers linked to a knowledge point: the question number, a
 * question type, the knowledge point and three flags about the question's answer history. The
 * flags are kept as strings, not booleans, so their exact values are whatever is set. No getter
 * converts or defaults anything, so every String getter can return null and the int fields read 0
 * until set.
 */
package com.fenmefen.android.entity;

/**
 * 获取题目知识关联，题号集合接口的返回
 */

public class KnowledgeListBean {
    private int stbh;// 练习题编号
    private int nu;
    private String stlx;//题目类型 0选择题，1判断题，3填空题，2问答题'
    private String isexercise;// 是否答过题·
    private String iscorrect;// 题目是否答正确
    private String isyh;//题目是否错过题
    private String zsd; // 知识点

    public int getStbh() {
        return stbh;
    }

    public void setStbh(int stbh) {
        this.stbh = stbh;
    }

    public int getNu() {
        return nu;
    }

    public void setNu(int nu) {
        this.nu = nu;
    }


    public String getStlx() {
        return stlx;
    }

    public void setStlx(String stlx) {
        this.stlx = stlx;
    }

    public String getIsexercise() {
        return isexercise;
    }

    public void setIsexercise(String isexercise) {
        this.isexercise = isexercise;
    }

    public String getIscorrect() {
        return iscorrect;
    }

    public void setIscorrect(String iscorrect) {
        this.iscorrect = iscorrect;
    }

    public String getIsyh() {
        return isyh;
    }

    public void setIsyh(String isyh) {
        this.isyh = isyh;
    }

    public String getZsd() {
        return zsd;
    }

    public void setZsd(String zsd) {
        this.zsd = zsd;
    }
}
