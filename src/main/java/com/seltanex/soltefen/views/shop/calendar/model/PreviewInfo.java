/*
 * Parcelable preview data: a baby name, an avatar string and an array of PreviewPageInfo pages.
 * The write and read paths must stay in the same order: name, avatar, then the array.
 */
package com.seltanex.soltefen.views.shop.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PreviewInfo implements Parcelable {
    public String babyName;
    public String babyAvatar;
    public PreviewPageInfo[] pages;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(babyName);
        dest.writeString(babyAvatar);
        // writeParcelableArray writes the length and then each element with its class name; a null
        // array is written as a marker and reads back as null.
        dest.writeParcelableArray(pages, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PreviewInfo() {
    }

    public static final Parcelable.Creator<PreviewInfo> CREATOR = new Parcelable.Creator<PreviewInfo>() {
        @Override
        public PreviewInfo createFromParcel(Parcel source) {
            return new PreviewInfo(source);
        }

        @Override
        public PreviewInfo[] newArray(int size) {
            return new PreviewInfo[size];
        }
    };

    private PreviewInfo(Parcel parcel) {
        babyName = parcel.readString();
        babyAvatar = parcel.readString();

        Parcelable[] parcelables = parcel.readParcelableArray(PreviewPageInfo.class.getClassLoader());
        // A null array read back leaves pages null rather than empty.
        if (parcelables == null) return;
        // readParcelableArray returns a Parcelable[], not a PreviewPageInfo[], so the elements are
        // copied one by one with casts; casting the whole array would throw ClassCastException.
        pages = new PreviewPageInfo[parcelables.length];
        for (int i = 0; i < parcelables.length; i++) {
            pages[i] = (PreviewPageInfo) parcelables[i];
        }
    }
}
