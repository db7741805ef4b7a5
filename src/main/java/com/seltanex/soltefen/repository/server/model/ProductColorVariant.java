/*
 * Holds one colour option of a product (id, value, picture, price, name and description) and
 * copies it through a Parcel in a fixed order that the constructor mirrors. Because the only
 * declared constructor is the protected Parcel one, Java supplies no no-argument constructor, and
 * outside code obtains instances through CREATOR.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductColorVariant implements Parcelable {
    public int id;
    public String value;
    public String picture;
    /**
     * price is kept and written as a string, so no number parsing or formatting happens here.
     */
    public String price;
    public String name;
    public String description;

    protected ProductColorVariant(Parcel in) {
        id = in.readInt();
        value = in.readString();
        picture = in.readString();
        price = in.readString();
        name = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(value);
        dest.writeString(picture);
        dest.writeString(price);
        dest.writeString(name);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductColorVariant> CREATOR = new Creator<ProductColorVariant>() {
        @Override
        public ProductColorVariant createFromParcel(Parcel in) {
            return new ProductColorVariant(in);
        }

        @Override
        public ProductColorVariant[] newArray(int size) {
            return new ProductColorVariant[size];
        }
    };
}
