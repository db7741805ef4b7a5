/*
 * Describes one order's shipment: receiver address and contact, costs, carrier and tracking
 * number, timestamps and a list of tracking steps. It is Parcelable. writeToParcel() and the
 * Parcel constructor must list the same fields in the same order, because a Parcel keeps only raw
 * values. Each of the three dates is sent as epoch milliseconds, with -1 standing for null.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

public class ShopShipment implements Parcelable {
    public long id;
    public long order_id;
    public String receiver_country;
    public int receiver_province;
    public int receiver_city;
    public int receiver_district;
    public String receiver_address;
    public String receiver_full_address;
    public String receiver_name;
    public String receiver_phone;
    public float shipping_cost;
    public Date shipped_at;
    public String shipping_method;
    public String shipping_company;
    public String tracking_number;
    public Date created_at;
    public Date updated_at;
    public float supplier_shipping_cost;
    public int checked;
    public List<TrackingDetail> tracking_details;

    public ShopShipment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.order_id);
        dest.writeString(this.receiver_country);
        dest.writeInt(this.receiver_province);
        dest.writeInt(this.receiver_city);
        dest.writeInt(this.receiver_district);
        dest.writeString(this.receiver_address);
        dest.writeString(this.receiver_full_address);
        dest.writeString(this.receiver_name);
        dest.writeString(this.receiver_phone);
        dest.writeFloat(this.shipping_cost);
        // The constructor turns -1 back into null, so shipped_at, created_at and updated_at must
        // be read in this same order.
        dest.writeLong(this.shipped_at != null ? this.shipped_at.getTime() : -1);
        dest.writeString(this.shipping_method);
        dest.writeString(this.shipping_company);
        dest.writeString(this.tracking_number);
        dest.writeLong(this.created_at != null ? this.created_at.getTime() : -1);
        dest.writeLong(this.updated_at != null ? this.updated_at.getTime() : -1);
        dest.writeFloat(this.supplier_shipping_cost);
        dest.writeInt(this.checked);
        // The list is written last, after the ints and dates, so the constructor must read it last
        // too. Its elements are rebuilt with TrackingDetail.CREATOR.
        dest.writeTypedList(this.tracking_details);
    }

    protected ShopShipment(Parcel in) {
        this.id = in.readLong();
        this.order_id = in.readLong();
        this.receiver_country = in.readString();
        this.receiver_province = in.readInt();
        this.receiver_city = in.readInt();
        this.receiver_district = in.readInt();
        this.receiver_address = in.readString();
        this.receiver_full_address = in.readString();
        this.receiver_name = in.readString();
        this.receiver_phone = in.readString();
        this.shipping_cost = in.readFloat();
        // Each date is read as a long and mapped back: -1 becomes null, and any other value
        // becomes a Date at that millisecond.
        long tmpShipped_at = in.readLong();
        this.shipped_at = tmpShipped_at == -1 ? null : new Date(tmpShipped_at);
        this.shipping_method = in.readString();
        this.shipping_company = in.readString();
        this.tracking_number = in.readString();
        long tmpCreated_at = in.readLong();
        this.created_at = tmpCreated_at == -1 ? null : new Date(tmpCreated_at);
        long tmpUpdated_at = in.readLong();
        this.updated_at = tmpUpdated_at == -1 ? null : new Date(tmpUpdated_at);
        this.supplier_shipping_cost = in.readFloat();
        this.checked = in.readInt();
        this.tracking_details = in.createTypedArrayList(TrackingDetail.CREATOR);
    }

    /**
     * Rebuilds shipments from a Parcel through the protected constructor, and sizes arrays for
     * typed lists.
     */
    public static final Creator<ShopShipment> CREATOR = new Creator<ShopShipment>() {
        @Override
        public ShopShipment createFromParcel(Parcel source) {
            return new ShopShipment(source);
        }

        @Override
        public ShopShipment[] newArray(int size) {
            return new ShopShipment[size];
        }
    };
}
