/*
 * Carries which personal-information fields a form should show (name, company, ID card, sex,
 * nation, education) plus a type code, and can be passed between Android components as a
 * Parcelable. Every flag defaults to false, so a new config shows no field until its setters are
 * called. The type defaults to 0, which is none of the codes listed beside it.
 */
package com.fenmefen.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CompleteInfoConfig implements Parcelable {

    private boolean showName;
    private boolean showCompany;
    private boolean showIdCard;
    private boolean showSex;
    private boolean showNation;
    private boolean showEducation;
    private int type;//1, 初次登录  2.班级修改  3.我的个人信息修改

    public CompleteInfoConfig() {
    }

    /**
     * Reads in the exact order writeToParcel writes: six flag bytes, then the type int; reordering
     * either side shifts every later value.
     */
    protected CompleteInfoConfig(Parcel in) {
        // Any nonzero byte reads as true, matching the 1 or 0 written by writeToParcel.
        this.showName = in.readByte() != 0;
        this.showCompany = in.readByte() != 0;
        this.showIdCard = in.readByte() != 0;
        this.showSex = in.readByte() != 0;
        this.showNation = in.readByte() != 0;
        this.showEducation = in.readByte() != 0;
        this.type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.showName ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showCompany ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showIdCard ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showSex ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showNation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showEducation ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
    }

    /**
     * The platform finds this by its exact name to rebuild configs from a parcel and to allocate
     * arrays of them, so the name must not change.
     */
    public static final Parcelable.Creator<CompleteInfoConfig> CREATOR = new Parcelable.Creator<CompleteInfoConfig>() {
        @Override
        public CompleteInfoConfig createFromParcel(Parcel source) {
            return new CompleteInfoConfig(source);
        }

        @Override
        public CompleteInfoConfig[] newArray(int size) {
            return new CompleteInfoConfig[size];
        }
    };

    public boolean isShowName() {
        return showName;
    }

    public void setShowName(boolean showName) {
        this.showName = showName;
    }

    public boolean isShowCompany() {
        return showCompany;
    }

    public void setShowCompany(boolean showCompany) {
        this.showCompany = showCompany;
    }

    public boolean isShowIdCard() {
        return showIdCard;
    }

    public void setShowIdCard(boolean showIdCard) {
        this.showIdCard = showIdCard;
    }

    public boolean isShowSex() {
        return showSex;
    }

    public void setShowSex(boolean showSex) {
        this.showSex = showSex;
    }

    public boolean isShowNation() {
        return showNation;
    }

    public void setShowNation(boolean showNation) {
        this.showNation = showNation;
    }

    public boolean isShowEducation() {
        return showEducation;
    }

    public void setShowEducation(boolean showEducation) {
        this.showEducation = showEducation;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
