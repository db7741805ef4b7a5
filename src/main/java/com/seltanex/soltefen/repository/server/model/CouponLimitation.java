/*
 * Parcelable holder for a coupon limitation's description text, nested inside Coupon's parcel. Its
 * single string is written and read the same way, so a null description round-trips as null.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponLimitation implements Parcelable {
    public String description;

    public CouponLimitation() {
    }

    /**
     * Reads the one string that writeToParcel writes. Being protected, it is reached from outside
     * only through CREATOR or a subclass.
     */
    protected CouponLimitation(Parcel in) {
        this.description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
    }

    public static final Parcelable.Creator<CouponLimitation> CREATOR = new Parcelable.Creator<CouponLimitation>() {
        @Override
        public CouponLimitation createFromParcel(Parcel source) {
            return new CouponLimitation(source);
        }

        @Override
        public CouponLimitation[] newArray(int size) {
            return new CouponLimitation[size];
        }
    };
}
