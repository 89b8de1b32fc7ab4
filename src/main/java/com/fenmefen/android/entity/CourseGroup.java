/*
 * Groups a titled list of ChapterBean items into a collapsible section with an id and a
 * unit-answered flag. The whole group, chapters included, can be parcelled; each chapter goes
 * through ChapterBean's own parcel code.
 */
package com.fenmefen.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CourseGroup implements Parcelable {

    private int id;
    private String title;
    private List<ChapterBean> items;
    /**
     * Starts expanded under both constructors; the Parcel constructor then overwrites it with the
     * stored value.
     */
    private boolean isExpanded = true;
    private boolean unitAnswered;

    protected CourseGroup(Parcel in) {
        id = in.readInt();
        title = in.readString();
        // Must stay paired with writeTypedList in writeToParcel; a null list written there reads
        // back as null here.
        items = in.createTypedArrayList(ChapterBean.CREATOR);
        isExpanded = in.readByte() != 0;
        unitAnswered = in.readByte() != 0;
    }

    /**
     * Leaves id at 0 and unitAnswered false; there is no id setter, so only a group rebuilt from a
     * parcel can carry a nonzero id.
     */
    public CourseGroup(String title, List<ChapterBean> items) {
        this.title = title;
        this.items = items;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<ChapterBean> getItems() {
        return items;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setItems(List<ChapterBean> items) {
        this.items = items;
    }

    public boolean isUnitAnswered() {
        return unitAnswered;
    }

    public void setUnitAnswered(boolean unitAnswered) {
        this.unitAnswered = unitAnswered;
    }

    public static final Creator<CourseGroup> CREATOR = new Creator<CourseGroup>() {
        @Override
        public CourseGroup createFromParcel(Parcel in) {
            return new CourseGroup(in);
        }

        @Override
        public CourseGroup[] newArray(int size) {
            return new CourseGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeTypedList(items);
        dest.writeByte((byte) (isExpanded ? 1 : 0));
        dest.writeByte((byte) (unitAnswered ? 1 : 0));
    }
}
