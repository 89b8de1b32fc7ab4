/*
 * One answer choice of a question, holding its position, letter, text, images and selection.
 * Unlike most entities here it is fully mutable, so the selection can be toggled in place as the
 * user answers.
 */
package com.fenmefen.android.entity;

import java.util.List;

/**
 * 试题选项
 */
public class OptionBean {
    private int numbIndex;//序号，从 0 开始
    private String enIndex;//选项字母
    private String option;//选项文字
    /**
     * Images are kept apart from the option text and may be absent.
     */
    private List<String> imgs;//选项中的图片
    /**
     * UI state kept on the option itself; it defaults to false, so options start unselected.
     */
    private boolean select;//是否选中

    public int getNumbIndex() {
        return numbIndex;
    }

    public void setNumbIndex(int numbIndex) {
        this.numbIndex = numbIndex;
    }

    public String getEnIndex() {
        return enIndex;
    }

    public void setEnIndex(String enIndex) {
        this.enIndex = enIndex;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
