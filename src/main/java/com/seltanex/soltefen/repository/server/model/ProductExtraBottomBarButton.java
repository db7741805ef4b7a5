/*
 * Holds a title and a url for a bottom bar button and copies the two strings through a Parcel,
 * title first. Null strings survive the round trip.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductExtraBottomBarButton implements Parcelable {
    public String title;
    public String url;

    public ProductExtraBottomBarButton() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
    }

    /**
     * This constructor is protected, so other code builds instances through CREATOR or the public
     * no-argument constructor.
     */
    protected ProductExtraBottomBarButton(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<ProductExtraBottomBarButton> CREATOR = new Parcelable.Creator<ProductExtraBottomBarButton>() {
        @Override
        public ProductExtraBottomBarButton createFromParcel(Parcel source) {
            return new ProductExtraBottomBarButton(source);
        }

        @Override
        public ProductExtraBottomBarButton[] newArray(int size) {
            return new ProductExtraBottomBarButton[size];
        }
    };
}
