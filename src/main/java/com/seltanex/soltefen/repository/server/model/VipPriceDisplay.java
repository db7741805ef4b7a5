/*
 * Parcelable holder of the server's display texts for one price: discount price, money, units,
 * instruction, a lasts flag, discount_money and desc. VideoPriceModel nests it as display, paid
 * and discount.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VipPriceDisplay implements Parcelable {
    public String discount_price;
    public String money;
    public String units;
    public String instruction;
    public boolean lasts;
    public float discount_money;
    public String desc;

    public VipPriceDisplay() {
    }

    /**
     * Reads in the same order writeToParcel writes; lasts travels as an int, nonzero meaning true.
     */
    protected VipPriceDisplay(Parcel in) {
        discount_price = in.readString();
        money = in.readString();
        units = in.readString();
        instruction = in.readString();
        lasts = in.readInt() != 0;
        desc = in.readString();
    }

    public static final Creator<VipPriceDisplay> CREATOR = new Creator<VipPriceDisplay>() {
        @Override
        public VipPriceDisplay createFromParcel(Parcel in) {
            return new VipPriceDisplay(in);
        }

        @Override
        public VipPriceDisplay[] newArray(int size) {
            return new VipPriceDisplay[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(discount_price);
        dest.writeString(money);
        dest.writeString(units);
        dest.writeString(instruction);
        // Stores the boolean as 1 or 0 to match the int read in the constructor.
        dest.writeInt(lasts ? 1 : 0);
        dest.writeString(desc);
    }
}
