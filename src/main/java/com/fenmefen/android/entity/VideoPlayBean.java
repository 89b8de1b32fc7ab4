/*
 * Holds five strings that describe a playable video and passes them between Android components as
 * a Parcelable. The Parcel constructor reads the fields in the same order writeToParcel writes
 * them, so the two must change together. Each getter returns an empty string for a null field,
 * except getVideoSign, which can return null.
 */
package com.fenmefen.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoPlayBean implements Parcelable {

    private String videoId;
    private String title;
    private String time;
    private String desc;
    private String videoSign;

    public String getVideoId() {
        return videoId == null ? "" : videoId;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getTime() {
        return time == null ? "" : time;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    /**
     * Unlike the other getters, this one returns null when the field is unset.
     */
    public String getVideoSign() {
        return videoSign;
    }

    public VideoPlayBean(String videoId, String title, String time, String desc, String videoSign) {
        this.videoId = videoId;
        this.title = title;
        this.time = time;
        this.desc = desc;
        this.videoSign = videoSign;
    }

    public VideoPlayBean() {
    }

    /**
     * The read order must match writeToParcel: videoId, title, time, desc, then videoSign. If the
     * order is changed on one side only, values land in the wrong fields without any error.
     */
    protected VideoPlayBean(Parcel in) {
        videoId = in.readString();
        title = in.readString();
        time = in.readString();
        desc = in.readString();
        videoSign = in.readString();
    }

    /**
     * The Android framework calls this to rebuild instances from a Parcel, and calls newArray when
     * it needs typed arrays.
     */
    public static final Creator<VideoPlayBean> CREATOR = new Creator<VideoPlayBean>() {
        @Override
        public VideoPlayBean createFromParcel(Parcel in) {
            return new VideoPlayBean(in);
        }

        @Override
        public VideoPlayBean[] newArray(int size) {
            return new VideoPlayBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(title);
        dest.writeString(time);
        dest.writeString(desc);
        dest.writeString(videoSign);
    }
}
