/*
 * Holds one question of a recent exam paper: its text, type, options as a raw string and as a list
 * of OptionBean, the candidate's answer, the standard answer, the analysis, the score earned and
 * the full mark. Five of the seven string getters turn null into an empty string. The two Str
 * methods format the double scores for display and drop the decimal part when a score is whole.
 */
package com.fenmefen.android.entity;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

/**
 * 试题信息,最近考试需要用它的时候生成的对象
 */
public class ExamPaperQuestionBean {

    private String stxx;    //试题选项
    private String ksda; //考生答案
    private String bzda; //正确答案
    private double ydfs; //已得分数
    private int th;   //题号
    private String stlx; //题目类型
    private String tmnr; //题目内容
    private double fz; //分值
    private String nonceStr;
    private List<OptionBean> mOptionBeanList; //试题选项
    private String stjx;    //试题解析

    public String getStxx() {
        // Null becomes "", as in the getters for ksda, bzda, stlx and tmnr. getNonceStr and
        // getStjx return the stored value unchanged, so they can yield null.
        return stxx == null ? "" : stxx;
    }

    public void setStxx(String stxx) {
        this.stxx = stxx;
    }

    public String getBzda() {
        return bzda == null ? "" : bzda;
    }

    public String getKsda() {
        return ksda == null ? "" : ksda;
    }

    public void setKsda(String ksda) {
        this.ksda = ksda;
    }

    public void setBzda(String bzda) {
        this.bzda = bzda;
    }

    public double getYdfs() {
        return ydfs;
    }

    public void setYdfs(double ydfs) {
        this.ydfs = ydfs;
    }

    public int getTh() {
        return th;
    }

    public void setTh(int th) {
        this.th = th;
    }

    public String getStlx() {
        return stlx == null ? "" : stlx;
    }

    public void setStlx(String stlx) {
        this.stlx = stlx;
    }

    public String getTmnr() {
        return tmnr == null ? "" : tmnr;
    }

    public void setTmnr(String tmnr) {
        this.tmnr = tmnr;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public List<OptionBean> getOptionBeanList() {
        // An unset list yields Collections.emptyList(), which is immutable: callers may iterate
        // it, but adding to it throws UnsupportedOperationException, so pass a new list to
        // setOptionBeanList instead.
        return mOptionBeanList == null ? Collections.<OptionBean>emptyList() : mOptionBeanList;
    }

    public void setOptionBeanList(List<OptionBean> optionBeanList) {
        mOptionBeanList = optionBeanList;
    }

    public String getStjx() {
        return stjx;
    }

    public void setStjx(String stjx) {
        this.stjx = stjx;
    }

    public double getFz() {
        return fz;
    }

    public void setFz(double fz) {
        this.fz = fz;
    }

    public String getFzStr() {
        // Whole values use "#", others "#.#" with DecimalFormat's default HALF_EVEN rounding: 5.0
        // gives "5", 2.5 gives "2.5", 2.25 gives "2.2", and 0.5 gives ".5" because "#" requires no
        // integer digit; the separator follows the default locale.
        DecimalFormat decimalFormat = fz == (long)fz ? new DecimalFormat("#") : new DecimalFormat("#.#");
        return decimalFormat.format(fz);
    }

    public String getYdfsStr() {
        // Same rule as getFzStr applied to ydfs: 3.0 gives "3" and 1.5 gives "1.5".
        DecimalFormat decimalFormat = ydfs == (long)ydfs ? new DecimalFormat("#") : new DecimalFormat("#.#");
        return decimalFormat.format(ydfs);
    }
}
