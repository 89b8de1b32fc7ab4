/*
 * Describes one course chapter for chapter lists and the video player. It carries progress,
 * duration, name and course data, can be passed between Android components as a Parcelable, and
 * gives its id and name to SuperVideoPlayer through IPlayerVideo. Several getters normalise values
 * on read while the fields keep what was set, so a parcel always carries the raw values.
 */
package com.fenmefen.android.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fenmefen.android.widget.player.SuperVideoPlayer;

public class ChapterBean implements Parcelable, SuperVideoPlayer.IPlayerVideo {
    private String progressRate;
    private int chapterId;
    private String totalTime;
    private String chapterName;
    private int courseId;
    private String courseName;
    private boolean unitAnswered;
    private String hascap;
    private String unit;

    public String getProgressRate() {
        // Only the exact string "100.00%" is shortened, to "100%"; "50.00%" or null pass through
        // unchanged.
        return "100.00%".equals(progressRate) ? "100%" : progressRate;
    }

    public void setProgressRate(String progressRate) {
        this.progressRate = progressRate;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public String getTotalTime() {
        // Null or empty duration reads as "0", so callers parsing it never get null.
        return TextUtils.isEmpty(totalTime) ? "0" : totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getChapterName() {
        // Unlike getCourseName, this never returns null.
        return chapterName == null ? "" : chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getHascap() {
        // Same rule as getTotalTime: a null or empty value reads as "0".
        return TextUtils.isEmpty(hascap) ? "0" : hascap;
    }

    public void setHascap(String hascap) {
        this.hascap = hascap;
    }

    public ChapterBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor field for field; a new
        // field has to go in at the same position on both sides.
        dest.writeString(this.progressRate);
        dest.writeInt(this.courseId);
        dest.writeInt(this.chapterId);
        dest.writeString(this.totalTime);
        dest.writeString(this.chapterName);
        dest.writeString(this.courseName);
        dest.writeString(this.hascap);
        dest.writeString(this.unit);
        // The flag is sent as the int 1 or 0 and read back by comparing with 1.
        dest.writeInt(this.unitAnswered ? 1 : 0);
    }

    protected ChapterBean(Parcel in) {
        this.progressRate = in.readString();
        this.courseId = in.readInt();
        this.chapterId = in.readInt();
        this.totalTime = in.readString();
        this.chapterName = in.readString();
        this.courseName = in.readString();
        this.hascap = in.readString();
        this.unit = in.readString();
        this.unitAnswered = in.readInt() == 1;
    }

    /**
     * The platform finds this by its exact name to rebuild beans from a parcel, so it must stay
     * public static final and be named CREATOR.
     */
    public static final Parcelable.Creator<ChapterBean> CREATOR = new Parcelable.Creator<ChapterBean>() {
        @Override
        public ChapterBean createFromParcel(Parcel source) {
            return new ChapterBean(source);
        }

        @Override
        public ChapterBean[] newArray(int size) {
            return new ChapterBean[size];
        }
    };

    @Override
    public int getVideoId() {
        // The player's video id is this chapter's id.
        return chapterId;
    }

    @Override
    public String getVideoTitle() {
        // Same null-to-empty rule as getChapterName, so the player never receives a null title.
        return chapterName != null ? chapterName : "";
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isUnitAnswered() {
        return unitAnswered;
    }

    public void setUnitAnswered(boolean unitAnswered) {
        this.unitAnswered = unitAnswered;
    }
}
