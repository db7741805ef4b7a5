/*
 * Parcelable pair of a customizable item's id and its type string.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomizeInfo implements Parcelable {
    public long id;
    public String type;

    public CustomizeInfo() {
    }

    /**
     * Reads id then type, the order writeToParcel writes them. The constructor is private, so
     * instances come from a parcel only through CREATOR.
     */
    private CustomizeInfo(Parcel in) {
        this.id = in.readLong();
        this.type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.type);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Parcelable.Creator<CustomizeInfo> CREATOR = new Parcelable.Creator<CustomizeInfo>() {
        @Override
        public CustomizeInfo createFromParcel(Parcel source) { return new CustomizeInfo(source); }

        @Override
        public CustomizeInfo[] newArray(int size) { return new CustomizeInfo[size]; }
    };
}
