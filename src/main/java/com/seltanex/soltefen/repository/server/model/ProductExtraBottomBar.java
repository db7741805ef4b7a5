/*
 * Pairs an info section with a button for a bottom bar and copies both through a Parcel as nested
 * parcelables, info first and button second on both write and read.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductExtraBottomBar implements Parcelable {
    public ProductExtraBottomBarInfo info;
    public ProductExtraBottomBarButton button;

    public ProductExtraBottomBar() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.info, 0);
        dest.writeParcelable(this.button, 0);
    }

    protected ProductExtraBottomBar(Parcel in) {
        // Each class loader lets the framework find the nested type named in the parcel. A null
        // written earlier reads back as null.
        this.info = in.readParcelable(ProductExtraBottomBarInfo.class.getClassLoader());
        this.button = in.readParcelable(ProductExtraBottomBarButton.class.getClassLoader());
    }

    public static final Parcelable.Creator<ProductExtraBottomBar> CREATOR = new Parcelable.Creator<ProductExtraBottomBar>() {
        @Override
        public ProductExtraBottomBar createFromParcel(Parcel source) {
            return new ProductExtraBottomBar(source);
        }

        @Override
        public ProductExtraBottomBar[] newArray(int size) {
            return new ProductExtraBottomBar[size];
        }
    };
}
