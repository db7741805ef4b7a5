/*
 * Holds coupon data, with a validity window, limits, state and an optional limitation, and ships
 * it between components as a Parcelable. isValid and getDescription derive display values from
 * these fields. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.SolteFenApplication;

import java.util.Date;

public class Coupon implements Parcelable {
    public long id;
    public String currency;
    public float max_discount;
    public float min_consumption;
    public Date valid_from;
    public Date valid_to;
    public String state;
    public CouponLimitation limitation;

    public boolean isValid(){
        // Exact, case-sensitive match, so a null state or any other text counts as not valid.
        return "valid".equals(state);
    }
    public String getDescription(){
        // With no limitation, falls back to the app's no-limit string through the application
        // instance; with one, returns its description even when that is null.
        return limitation == null ? SolteFenApplication.getInstance().getString(R.string.coupons_no_limit) : limitation.description;
    }

    public Coupon() {
    }

    protected Coupon(Parcel in) {
        id = in.readLong();
        currency = in.readString();
        max_discount = in.readFloat();
        min_consumption = in.readFloat();
        long tmpStart_date = in.readLong();
        // -1 encodes a null Date, as writeToParcel writes it, and any other value is epoch
        // milliseconds. So a date of 0 reads back as the epoch start, not null. valid_to follows
        // the same rule.
        valid_from = tmpStart_date == -1 ? null : new Date(tmpStart_date);
        long tmpEnd_date = in.readLong();
        valid_to = tmpEnd_date == -1 ? null : new Date(tmpEnd_date);
        state = in.readString();
        limitation = in.readParcelable(CouponLimitation.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(currency);
        dest.writeFloat(max_discount);
        dest.writeFloat(min_consumption);
        dest.writeLong(valid_from != null ? valid_from.getTime() : -1L);
        dest.writeLong(valid_to != null ? valid_to.getTime() : -1L);
        dest.writeString(state);
        dest.writeParcelable(this.limitation, flags);
    }

    public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel source) {
            return new Coupon(source);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
