/*
 * Holds a show flag with a title and a url for a bottom bar info section and copies them through a
 * Parcel.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductExtraBottomBarInfo implements Parcelable {
    public boolean show;
    public String title;
    public String url;

    public ProductExtraBottomBarInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
        // show is declared first but written last, after both strings, and the constructor below
        // reads it last too. The write order, not the field order, fixes the parcel layout.
        dest.writeByte(this.show ? (byte) 1 : (byte) 0);
    }

    protected ProductExtraBottomBarInfo(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.show = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ProductExtraBottomBarInfo> CREATOR = new Parcelable.Creator<ProductExtraBottomBarInfo>() {
        @Override
        public ProductExtraBottomBarInfo createFromParcel(Parcel source) {
            return new ProductExtraBottomBarInfo(source);
        }

        @Override
        public ProductExtraBottomBarInfo[] newArray(int size) {
            return new ProductExtraBottomBarInfo[size];
        }
    };
}
