/*
 * Parcelable holder of a minimum version string and a locale string array, written and read in
 * that order.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UseableDevice implements Parcelable {

    public String min_version;
    public String[] locale;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.min_version);
        // writeStringArray records the length first, with -1 for a null array, so
        // createStringArray restores null or the exact element count.
        dest.writeStringArray(this.locale);
    }

    public UseableDevice() {
    }

    protected UseableDevice(Parcel in) {
        this.min_version = in.readString();
        this.locale = in.createStringArray();
    }

    public static final Creator<UseableDevice> CREATOR = new Creator<UseableDevice>() {
        @Override
        public UseableDevice createFromParcel(Parcel source) {
            return new UseableDevice(source);
        }

        @Override
        public UseableDevice[] newArray(int size) {
            return new UseableDevice[size];
        }
    };
}
