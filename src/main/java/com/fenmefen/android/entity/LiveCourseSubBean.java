/*
 * Describes one sub-course of a live-stream center: its live times, state, titles, teacher, study
 * progress, replay video data, resume point and whether it needs a live code. It is Parcelable, so
 * LiveCourseBean can parcel a list of these through writeTypedList and CREATOR. Every one of the
 * sixteen fields is written and read in one shared order, which differs from the declaration
 * order. Some getters normalize null to "" and the rest return stored values.
 */
package com.fenmefen.android.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 直播列表对象的子课程集合，包含子课程信息，子直播间都为具体的直播间
 */
public class LiveCourseSubBean implements Parcelable {

    private int id; //子机构id
    private String title; //子课程标题
    private String info;
    private String begin; //开始时间
    private String end; //结束时间
    private String state; //1直播中 2即将直播 3回播
    private String courseTitle;//课程标题
    private int courseId;//子课程ID
    private String courseTeacher;//讲师
    private int lastLivingTeacher;//讲师id
    private String studyPercent;//直播学习进度（"80%" 如果没有进度，显示"0%"）
    private String video;//课程视频地址
    private int videoTime;//课程视频播放时长（单位：秒）
    private int watchMinutes;//直播最后观看时间，播放器直接播放到此时间点
    private int isLiveCode;//该直播是否用口令直播，0 不是   1 是
    private String videoSign;//云视频sign

    public String getBegin() {
        // begin, end and state use TextUtils.isEmpty, while info and courseTitle use a null check;
        // both turn null into "" and leave an empty string empty, so the effect is the same.
        return TextUtils.isEmpty(begin) ? "" : begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return TextUtils.isEmpty(end) ? "" : end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInfo() {
        return info == null ? "" : info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getState() {
        return TextUtils.isEmpty(state) ? "" : state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTitle() {
        // getTitle, getCourseTeacher, getStudyPercent, getVideo and getVideoSign return the stored
        // value, so they can yield null.
        return title;
    }

    public String getCourseTitle() {
        return courseTitle == null ? "" : courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseTeacher() {
        return courseTeacher;
    }

    public void setCourseTeacher(String courseTeacher) {
        this.courseTeacher = courseTeacher;
    }

    public int getLastLivingTeacher() {
        return lastLivingTeacher;
    }

    public void setLastLivingTeacher(int lastLivingTeacher) {
        this.lastLivingTeacher = lastLivingTeacher;
    }

    public String getStudyPercent() {
        return studyPercent;
    }

    public void setStudyPercent(String studyPercent) {
        this.studyPercent = studyPercent;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public int getWatchMinutes() {
        return watchMinutes;
    }

    public void setWatchMinutes(int watchMinutes) {
        this.watchMinutes = watchMinutes;
    }

    public int getIsLiveCode() {
        return isLiveCode;
    }

    public void setIsLiveCode(int isLiveCode) {
        this.isLiveCode = isLiveCode;
    }

    public String getVideoSign() {
        return videoSign;
    }

    public void setVideoSign(String videoSign) {
        this.videoSign = videoSign;
    }

    /**
     * No-argument constructor, so an instance can be created empty and filled through the setters.
     */
    public LiveCourseSubBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Raw fields are written, not the getters' normalized values, so a null begin is parceled
        // as null and read back as null.
        dest.writeString(this.begin);
        dest.writeString(this.end);
        dest.writeInt(this.id);
        dest.writeString(this.info);
        dest.writeString(this.state);
        dest.writeString(this.title);
        dest.writeInt(this.courseId);
        dest.writeString(this.courseTitle);
        dest.writeString(this.courseTeacher);
        dest.writeInt(this.lastLivingTeacher);
        dest.writeString(this.studyPercent);
        dest.writeString(this.video);
        dest.writeInt(this.videoTime);
        dest.writeInt(this.watchMinutes);
        dest.writeInt(this.isLiveCode);
        dest.writeString(this.videoSign);
    }

    /**
     * Mirrors writeToParcel position by position; a field added to only one side would shift all
     * the fields after it.
     */
    protected LiveCourseSubBean(Parcel in) {
        this.begin = in.readString();
        this.end = in.readString();
        this.id = in.readInt();
        this.info = in.readString();
        this.state = in.readString();
        this.title = in.readString();
        this.courseId = in.readInt();
        this.courseTitle = in.readString();
        this.courseTeacher = in.readString();
        this.lastLivingTeacher = in.readInt();
        this.studyPercent = in.readString();
        this.video = in.readString();
        this.videoTime = in.readInt();
        this.watchMinutes = in.readInt();
        this.isLiveCode = in.readInt();
        this.videoSign = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * LiveCourseBean passes this CREATOR to createTypedArrayList, so it rebuilds every element of
     * a parceled sub-course list.
     */
    public static final Creator<LiveCourseSubBean> CREATOR = new Creator<LiveCourseSubBean>() {
        @Override
        public LiveCourseSubBean createFromParcel(Parcel source) {
            return new LiveCourseSubBean(source);
        }

        @Override
        public LiveCourseSubBean[] newArray(int size) {
            return new LiveCourseSubBean[size];
        }
    };
}
