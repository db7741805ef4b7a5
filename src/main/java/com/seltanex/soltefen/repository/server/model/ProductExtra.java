/*
 * Groups an optional top bar and bottom bar for a product and copies both through a Parcel as
 * nested parcelables, read in the same order they are written.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductExtra implements Parcelable {
    public ProductExtraTopBar topbar;
    public ProductExtraBottomBar bottombar;

    public ProductExtra() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested bars are written with flags 0, whatever flags this call received.
        // writeParcelable stores the class name, so either bar may be null.
        dest.writeParcelable(this.topbar, 0);
        dest.writeParcelable(this.bottombar, 0);
    }

    protected ProductExtra(Parcel in) {
        this.topbar = in.readParcelable(ProductExtraTopBar.class.getClassLoader());
        this.bottombar = in.readParcelable(ProductExtraBottomBar.class.getClassLoader());
    }

    public static final Parcelable.Creator<ProductExtra> CREATOR = new Parcelable.Creator<ProductExtra>() {
        @Override
        public ProductExtra createFromParcel(Parcel source) {
            return new ProductExtra(source);
        }

        @Override
        public ProductExtra[] newArray(int size) {
            return new ProductExtra[size];
        }
    };
}
