/*
 * Holds a product's configuration and copies it through a Parcel: variant id, maker, default
 * variant, two flags, a detail url, a list of ProductModel entries, a cart flag and a preferred
 * price. The protected constructor reads the fields in the same order writeToParcel writes them,
 * so a change to one needs the same change to the other.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProductConfig implements Parcelable {

    protected ProductConfig(Parcel in) {
        variant_id = in.readInt();
        maker = in.readString();
        default_variant = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        virtual = in.readByte() != 0;
        custom_buy = in.readByte() != 0;
        detail_url = in.readString();
        // Rebuilt with ProductModel.CREATOR to match the writeTypedList call in writeToParcel. A
        // null list written there comes back null.
        modelList = in.createTypedArrayList(ProductModel.CREATOR);
        allowAddToShoppingCart = in.readByte() != 0;
        prefer_price = in.readString();
    }

    public static final Creator<ProductConfig> CREATOR = new Creator<ProductConfig>() {
        @Override
        public ProductConfig createFromParcel(Parcel in) {
            return new ProductConfig(in);
        }

        @Override
        public ProductConfig[] newArray(int size) {
            return new ProductConfig[size];
        }
    };

    public int variant_id;
    public String maker;
    public String default_variant;
    public boolean virtual;
    public boolean custom_buy;
    public String detail_url;
    public List<ProductModel> modelList;
    public boolean allowAddToShoppingCart;
    public String prefer_price;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(variant_id);
        dest.writeString(maker);
        dest.writeString(default_variant);
        dest.writeByte((byte) (virtual ? 1 : 0));
        dest.writeByte((byte) (custom_buy ? 1 : 0));
        dest.writeString(detail_url);
        dest.writeTypedList(modelList);
        dest.writeByte((byte) (allowAddToShoppingCart ? 1 : 0));
        dest.writeString(prefer_price);
    }
}
