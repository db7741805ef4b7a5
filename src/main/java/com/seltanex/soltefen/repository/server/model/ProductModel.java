/*
 * Carries one product model between screens as a Parcelable. It writes the model name, the default
 * flag and the variant list in a fixed order, and the Parcel constructor reads them back in that
 * same order.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One selectable model of a product, with its custom variants; defaultSelect marks the one shown
 * first.
 */
public class ProductModel implements Parcelable {
    public String model;
    public boolean defaultSelect;
    public List<ProductVersionVariant> customItems;

    public ProductModel() {
    }

    protected ProductModel(Parcel in) {
        model = in.readString();
        defaultSelect = in.readByte() != 0;
        // createTypedArrayList rebuilds each variant through ProductVersionVariant.CREATOR to
        // match writeTypedList; a null list comes back as null, not as an empty list.
        customItems = in.createTypedArrayList(ProductVersionVariant.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(model);
        dest.writeByte(defaultSelect ? (byte) 1 : (byte) 0);
        dest.writeTypedList(customItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductModel> CREATOR = new Creator<ProductModel>() {
        @Override
        public ProductModel createFromParcel(Parcel source) {
            return new ProductModel(source);
        }

        @Override
        public ProductModel[] newArray(int size) {
            return new ProductModel[size];
        }
    };
}
