/*
 * Carries a single public string, checktype, as a Parcelable; writeToParcel writes it and the
 * Parcel constructor reads it back, and CREATOR invokes that constructor.
 */
package com.fenmefen.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserTakeFaceParams implements Parcelable {
    /**
     * Stored as the text "N" or "Y"; as a public field with no default it is null until assigned,
     * and a null also survives a parcel round trip through writeString and readString.
     */
    public String checktype;//是否已经人脸采集 (N：未采集、Y：已采集)

    public UserTakeFaceParams() {
    }


    protected UserTakeFaceParams(Parcel in) {
        checktype = in.readString();
    }

    public static final Creator<UserTakeFaceParams> CREATOR = new Creator<UserTakeFaceParams>() {
        @Override
        public UserTakeFaceParams createFromParcel(Parcel in) {
            return new UserTakeFaceParams(in);
        }

        @Override
        public UserTakeFaceParams[] newArray(int size) {
            return new UserTakeFaceParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(checktype);
    }
}
