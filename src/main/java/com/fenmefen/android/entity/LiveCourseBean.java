/*
 * Describes one live-stream center in the live list: id, title, description, image, organization
 * name, teacher, creation time, open state, the count of courses now live, and its sub-courses as
 * LiveCourseSubBean items. It is Parcelable, so a whole center, nested sub-courses included, can
 * be put into an Intent or Bundle. writeToParcel and the Parcel constructor share one fixed field
 * order, and the nested list uses LiveCourseSubBean's own parceling.
 */
package com.fenmefen.android.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * 直播列表的bean对象，包含直播中心信息和直播子课程集合
 */


public class LiveCourseBean implements Parcelable {
    private int id;
    private String info; //描述
    private String title; //直播属性
    private String img;
    private String jgName; //所属机构名称
    private String teacher; //主讲老师
    private String createTime;
    private int isOpen;//是否开通，1 公共 3开通
    private int livingCls;//直播中课程数
    private List<LiveCourseSubBean> courses;

    public int getLivingCls() {
        return livingCls;
    }

    public void setLivingCls(int livingCls) {
        this.livingCls = livingCls;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        // The getters for img, info, jgName, teacher and title return "" for null or empty text.
        // The int fields, createTime and courses are returned as stored, so courses may be null.
        if (!TextUtils.isEmpty(img)) {
            return img;
        } else {
            return "";
        }
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getInfo() {
        if (!TextUtils.isEmpty(info)) {
            return info;
        } else {
            return "";
        }
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getJgName() {
        if (!TextUtils.isEmpty(jgName)) {
            return jgName;
        } else {
            return "";
        }
    }

    public void setJgName(String jgName) {
        this.jgName = jgName;
    }

    public String getTeacher() {
        if (!TextUtils.isEmpty(teacher)) {
            return teacher;
        } else {
            return "";
        }
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getTitle() {
        if (!TextUtils.isEmpty(title)) {
            return title;
        } else {
            return "";
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public List<LiveCourseSubBean> getCourses() {
        return courses;
    }

    public void setCourses(List<LiveCourseSubBean> courses) {
        this.courses = courses;
    }

    public LiveCourseBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createTime);
        dest.writeInt(this.id);
        dest.writeString(this.img);
        dest.writeString(this.info);
        dest.writeString(this.jgName);
        dest.writeString(this.teacher);
        dest.writeString(this.title);
        dest.writeInt(this.livingCls);
        dest.writeInt(this.isOpen);
        // writeTypedList writes the list size and then each LiveCourseSubBean through its own
        // writeToParcel. A null list is written as -1.
        dest.writeTypedList(this.courses);
    }

    /**
     * Reads back in the order writeToParcel wrote. Raw fields are read, not the getters'
     * normalized values, so a null title stays null after the round trip.
     */
    protected LiveCourseBean(Parcel in) {
        this.createTime = in.readString();
        this.id = in.readInt();
        this.img = in.readString();
        this.info = in.readString();
        this.jgName = in.readString();
        this.teacher = in.readString();
        this.title = in.readString();
        this.livingCls = in.readInt();
        this.isOpen = in.readInt();
        // createTypedArrayList builds a new ArrayList with LiveCourseSubBean.CREATOR, and a list
        // written as null (-1) comes back as null.
        this.courses = in.createTypedArrayList(LiveCourseSubBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveCourseBean> CREATOR = new Creator<LiveCourseBean>() {
        @Override
        public LiveCourseBean createFromParcel(Parcel source) {
            return new LiveCourseBean(source);
        }

        @Override
        public LiveCourseBean[] newArray(int size) {
            return new LiveCourseBean[size];
        }
    };
}
