package com.seltanex.soltefen.views.shop.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The photo of one preview page as the shop's web preview reads it: its id, its picture address
 * and where it sits in the frame.
 */
public class PhotoInfo implements Parcelable {
    public String id;
    public String picture;
    public PosHolder pos;

    public PhotoInfo() {
    }

    /**
     * id, picture, pos are written and read in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(picture);
        dest.writeParcelable(pos, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PhotoInfo> CREATOR = new Parcelable.Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel source) {
            return new PhotoInfo(source);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    private PhotoInfo(Parcel parcel) {
        id = parcel.readString();
        picture = parcel.readString();
        pos = parcel.readParcelable(PosHolder.class.getClassLoader());
    }
}
