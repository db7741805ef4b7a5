/*
 * Parcelable page for a preview, holding a type string, a background string and a nested
 * PhotoInfo. The private constructor reads the fields back in the same order writeToParcel writes
 * them, and that order must stay matched.
 */
package com.seltanex.soltefen.views.shop.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PreviewPageInfo implements Parcelable {
    public String type;
    public String background;
    public PhotoInfo photo;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(background);
        // Always written with flags 0, whatever flags the caller passed; it is read back using
        // PhotoInfo's class loader.
        dest.writeParcelable(photo, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PreviewPageInfo() {
    }

    public static final Parcelable.Creator<PreviewPageInfo> CREATOR = new Parcelable.Creator<PreviewPageInfo>() {
        @Override
        public PreviewPageInfo createFromParcel(Parcel source) {
            return new PreviewPageInfo(source);
        }

        @Override
        public PreviewPageInfo[] newArray(int size) {
            return new PreviewPageInfo[size];
        }
    };

    private PreviewPageInfo(Parcel parcel) {
        type = parcel.readString();
        background = parcel.readString();
        photo = parcel.readParcelable(PhotoInfo.class.getClassLoader());
    }

}
