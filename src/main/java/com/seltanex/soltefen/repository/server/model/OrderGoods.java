/*
 * Holds one variant line of an order: names, both prices, currency, cover, customization
 * reference, cart id and quantity. It can be passed between components as a Parcelable. The price
 * shown to the user depends on vip_user, through getPrice.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderGoods implements Parcelable {

    public long variant_id;
    public String variant_name;
    public float price;
    public float vip_price;
    public boolean vip_user;
    public String currency;
    public boolean active;
    public String cover_url;
    public String description;
    public String customizable_type;
    public long customizable_id;
    public long shopping_cart_id;


    public int quantity;

    /**
     * Picks the price by the vip_user flag. Example: price 10.0, vip_price 8.0 and vip_user true
     * give 8.0; with vip_user false the result is 10.0.
     */
    public float getPrice() {
        return vip_user ? vip_price : price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.variant_id);
        dest.writeString(this.variant_name);
        dest.writeFloat(this.price);
        dest.writeFloat(this.vip_price);
        dest.writeByte(this.vip_user ? (byte) 1 : (byte) 0);
        dest.writeString(this.currency);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeString(this.cover_url);
        dest.writeString(this.description);
        dest.writeString(this.customizable_type);
        dest.writeLong(this.customizable_id);
        dest.writeInt(this.quantity);
        dest.writeLong(this.shopping_cart_id);
    }

    public OrderGoods() {
    }

    /**
     * Mirrors writeToParcel field by field. A mismatch in order or type would put wrong values
     * into every field after it.
     */
    protected OrderGoods(Parcel in) {
        this.variant_id = in.readLong();
        this.variant_name = in.readString();
        this.price = in.readFloat();
        this.vip_price = in.readFloat();
        this.vip_user = in.readByte() != 0;
        this.currency = in.readString();
        this.active = in.readByte() != 0;
        this.cover_url = in.readString();
        this.description = in.readString();
        this.customizable_type = in.readString();
        this.customizable_id = in.readLong();
        this.quantity = in.readInt();
        this.shopping_cart_id = in.readLong();
    }

    /**
     * Android finds this static CREATOR by name when it unparcels OrderGoods or builds arrays of
     * it.
     */
    public static final Parcelable.Creator<OrderGoods> CREATOR = new Parcelable.Creator<OrderGoods>() {
        @Override
        public OrderGoods createFromParcel(Parcel source) {
            return new OrderGoods(source);
        }

        @Override
        public OrderGoods[] newArray(int size) {
            return new OrderGoods[size];
        }
    };
}
