/*
 * Holds the user's name, work unit, login account, id, project value and type, login state, ID
 * number, token and jgid, and carries them between Android components as a Parcelable.
 * writeToParcel writes eleven strings and one int in a fixed sequence. The Parcel constructor
 * reads them back in that same sequence, and CREATOR calls it. getJgid is the only getter that
 * replaces null, returning ""; the others, including getToken, return the field as stored.
 */
package com.fenmefen.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 用户信息
 */
public class TempUserInfo implements Parcelable {

    private String name;//用户姓名
    private String work;//单位名称

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    private String price;//原镇区名称
    private String trainType;//培训类型
    private String telephone;//登录账号
    private int id;//用户成员id
    private String projectValue;// 项目Value
    private String projectType;//  项目Type
    /**
     * state and token are independent fields here: setting state to "1" does not supply a token,
     * and nothing in this class keeps the two consistent.
     */
    private String state;// 登录标志：0 未登录，1,已登录
    private String idno;//身份证号
    private String token;//登录标志：登录后才有登录标志，否则为null

    public String getTrainType() {
        return trainType;
    }

    public void setTrainType(String trainType) {
        this.trainType = trainType;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProjectValue() {
        return projectValue;
    }

    public void setProjectValue(String projectValue) {
        this.projectValue = projectValue;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIdno() {
        return idno;
    }

    public void setIdno(String idno) {
        this.idno = idno;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getJgid() {
        // Returns "" rather than null, so an empty jgid and a missing one look the same;
        // setJgid(null) still stores null, and writeToParcel writes that null.
        return jgid == null ? "" : jgid;
    }

    public void setJgid(String jgid) {
        this.jgid = jgid;
    }

    private String jgid; // 单位名称；

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public TempUserInfo() {
    }
    /**
     * The twelve values go out in the order the Parcel constructor reads them, with id written
     * sixth via writeInt; a new field must take the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.name);
        dest.writeString(this.work);
        dest.writeString(this.price);
        dest.writeString(this.trainType);
        dest.writeString(this.telephone);
        dest.writeInt(this.id);
        dest.writeString(this.projectValue);
        dest.writeString(this.projectType);
        dest.writeString(this.state);
        dest.writeString(this.idno);
        dest.writeString(this.token);
        dest.writeString(this.jgid);
    }

    /**
     * Reads must match writeToParcel one for one; reading id with readString, or in another slot,
     * would misalign every later field.
     */
    protected TempUserInfo(Parcel in) {
        this.name = in.readString();
        this.work = in.readString();

        this.price = in.readString();
        this.trainType = in.readString();
        this.telephone = in.readString();
        this.id = in.readInt();
        this.projectValue = in.readString();
        this.projectType = in.readString();
        this.state = in.readString();
        this.idno = in.readString();
        this.token = in.readString();
        this.jgid = in.readString();
    }

    public static final Creator<TempUserInfo> CREATOR = new Creator<TempUserInfo>() {
        @Override
        public TempUserInfo createFromParcel(Parcel source) {
            return new TempUserInfo(source);
        }

        @Override
        public TempUserInfo[] newArray(int size) {
            return new TempUserInfo[size];
        }
    };
}
