/*
 * Holds one shop product and turns it into a Parcel field by field; CREATOR rebuilds it on the
 * other side. The Parcel constructor and writeToParcel must keep the same order and types, because
 * a Parcel carries no field names: moving or adding a field on only one side shifts every later
 * read.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shop product as listed by the server; passed to the detail screen as a Parcelable extra.
 */
public class Product implements Parcelable {
    public long id;
    public String name;
    public ProductImage image;
    public String description;
    public ProductExtra extra;
    public ProductConfig config;
    public boolean customizable;
    public Useable useable;

    public Product() {
    }

    protected Product(Parcel in) {
        id = in.readLong();
        name = in.readString();
        // Each nested object is read back with its own class's loader; a null written by
        // writeParcelable reads back as null.
        image = in.readParcelable(ProductImage.class.getClassLoader());
        description = in.readString();
        extra = in.readParcelable(ProductExtra.class.getClassLoader());
        config = in.readParcelable(ProductConfig.class.getClassLoader());
        // The boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        customizable = in.readByte() != 0;
        useable = in.readParcelable(Useable.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeParcelable(image, 0);
        dest.writeString(description);
        dest.writeParcelable(extra, 0);
        dest.writeParcelable(config, 0);
        dest.writeByte(customizable ? (byte) 1 : (byte) 0);
        dest.writeParcelable(useable, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
