/*
 * Groups a named set of ProductColorVariant options and copies it through a Parcel, the name first
 * and then the list.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProductVersionVariant implements Parcelable {
    public String name;
    public List<ProductColorVariant> variants;

    protected ProductVersionVariant(Parcel in) {
        name = in.readString();
        // Built with ProductColorVariant.CREATOR to match the writeTypedList call below. A null
        // list comes back null, and an empty one comes back as an empty ArrayList.
        variants = in.createTypedArrayList(ProductColorVariant.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(variants);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductVersionVariant> CREATOR = new Creator<ProductVersionVariant>() {
        @Override
        public ProductVersionVariant createFromParcel(Parcel in) {
            return new ProductVersionVariant(in);
        }

        @Override
        public ProductVersionVariant[] newArray(int size) {
            return new ProductVersionVariant[size];
        }
    };
}
