/*
 * Holds a delivery address with ids and names for province, city and district, plus the receiver
 * and phone. It can be passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order with the same types, because a
 * Parcel is read back strictly in sequence.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderAddress implements Parcelable {

    public long id;
    public String country;
    public int province;
    public String province_name;
    public int city;
    public String city_name;
    public int district;
    public String district_name;
    public String address;
    public String receiver_name;
    public String phone;
    public boolean primary;

    /**
     * Joins the four parts with no separators. A null part appears as the text "null", because
     * Java string concatenation does this.
     */
    public String getFullAddress(){
        return this.province_name + this.city_name + this.district_name + this.address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.country);
        dest.writeInt(this.province);
        dest.writeString(this.province_name);
        dest.writeInt(this.city);
        dest.writeString(this.city_name);
        dest.writeInt(this.district);
        dest.writeString(this.district_name);
        dest.writeString(this.address);
        dest.writeString(this.receiver_name);
        dest.writeString(this.phone);
        // Parcel has no boolean writer here, so primary is stored as byte 1 or 0 and read back as
        // nonzero.
        dest.writeByte(this.primary ? (byte) 1 : (byte) 0);
    }

    public OrderAddress() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding a field means changing both places
     * at the same position.
     */
    protected OrderAddress(Parcel in) {
        this.id = in.readLong();
        this.country = in.readString();
        this.province = in.readInt();
        this.province_name = in.readString();
        this.city = in.readInt();
        this.city_name = in.readString();
        this.district = in.readInt();
        this.district_name = in.readString();
        this.address = in.readString();
        this.receiver_name = in.readString();
        this.phone = in.readString();
        this.primary = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild an OrderAddress and to make
     * typed arrays of it.
     */
    public static final Parcelable.Creator<OrderAddress> CREATOR = new Parcelable.Creator<OrderAddress>() {
        @Override
        public OrderAddress createFromParcel(Parcel source) {
            return new OrderAddress(source);
        }

        @Override
        public OrderAddress[] newArray(int size) {
            return new OrderAddress[size];
        }
    };
}
