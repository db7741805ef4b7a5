/*
 * Describes one shop order with its money totals, state, discounts, goods and shipment, and is
 * Parcelable so it can pass between Android components. The state string is matched against fixed
 * state names to give a localised label or a yes/no check. writeToParcel() and the Parcel
 * constructor must handle the same fields in the same order, because a Parcel holds no field
 * names. CREATOR rebuilds instances through that constructor.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;

import java.util.Date;
import java.util.List;

public class ShopOrder implements Parcelable {
    /**
     * These are the known order states; getStateString() returns null for any other value.
     */
    private static final String STATE_PAYING = "paying";
    private static final String STATE_PREPARING = "preparing";
    private static final String STATE_DELIVERING = "delivering";
    private static final String STATE_COMPLETED = "completed";
    private static final String STATE_REFUNDING = "refunding";
    private static final String STATE_CANCELED = "canceled";
    private static final String STATE_PRODUCING = "producing";

    public long id;
    public String state;
    public float total;
    public float item_total;
    public float discount_total;
    public float shipping_total;//运费
    public String currency;
    public Date created_at;
    public boolean use_balance;
    public boolean can_use_balance; //是否可以使用宝币
    public float balance_total;     //可抵扣宝币
    public long balance_baby_id;    //所属baby
    public String supplier_name;
    public List<Discount> discounts;
    public List<OrderGoods> items;
    public ShopShipment shipment; //物流信息

    public Discount getCouponDiscount() {
        if (discounts != null) {
            for (Discount discount : discounts) {
                // Matching ignores case and accepts any category that contains "coupon", so the
                // first such discount in list order is returned. With no match, the result is
                // null.
                if (discount.category.toLowerCase().contains("coupon")) {
                    return discount;
                }
            }
        }
        return null;
    }

    public String getStateString() {
        switch (state) {
            case STATE_PAYING:
                return Global.getString(R.string.manage_order_state_paying);
            case STATE_PREPARING:
                return Global.getString(R.string.manage_order_state_preparing);
            case STATE_PRODUCING:
                return Global.getString(R.string.manage_order_state_producing);
            case STATE_DELIVERING:
                return Global.getString(R.string.manage_order_state_delivering);
            case STATE_COMPLETED:
                return Global.getString(R.string.manage_order_state_completed);
            case STATE_REFUNDING:
                return Global.getString(R.string.manage_order_state_refunding);
            case STATE_CANCELED:
                return Global.getString(R.string.manage_order_state_canceled);
        }
        return null;
    }

    public boolean isStatePaying() {
        // The constant comes first, so a null state gives false instead of an exception.
        return STATE_PAYING.equals(state);
    }

    public boolean isStatePreparing() {
        return STATE_PREPARING.equals(state);
    }

    public boolean isStateDelivering() {
        return STATE_DELIVERING.equals(state);
    }

    public ShopOrder() {
    }

    protected ShopOrder(Parcel in) {
        this.id = in.readLong();
        this.state = in.readString();
        this.total = in.readFloat();
        this.item_total = in.readFloat();
        this.discount_total = in.readFloat();
        this.shipping_total = in.readFloat();
        this.currency = in.readString();
        // -1 stands for a missing date, matching what writeToParcel() writes for null.
        long tmpCreated_at = in.readLong();
        this.created_at = tmpCreated_at == -1 ? null : new Date(tmpCreated_at);
        // Each boolean travels as one byte: 1 for true, 0 for false.
        this.use_balance = in.readByte() != 0;
        this.can_use_balance = in.readByte() != 0;
        this.balance_total = in.readFloat();
        this.balance_baby_id = in.readLong();
        this.supplier_name = in.readString();
        // Each list is rebuilt with its element type's CREATOR, in the order it was written.
        this.discounts = in.createTypedArrayList(Discount.CREATOR);
        this.items = in.createTypedArrayList(OrderGoods.CREATOR);
        // The shipment is read with its own class's loader so its CREATOR can be found.
        this.shipment = in.readParcelable(ShopShipment.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.state);
        dest.writeFloat(this.total);
        dest.writeFloat(this.item_total);
        dest.writeFloat(this.discount_total);
        dest.writeFloat(this.shipping_total);
        dest.writeString(this.currency);
        // A null date is written as -1, and any other date as epoch milliseconds.
        dest.writeLong(this.created_at != null ? this.created_at.getTime() : -1);
        dest.writeByte(this.use_balance ? (byte) 1 : (byte) 0);
        dest.writeByte(this.can_use_balance ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.balance_total);
        dest.writeLong(this.balance_baby_id);
        dest.writeString(this.supplier_name);
        dest.writeTypedList(this.discounts);
        dest.writeTypedList(this.items);
        dest.writeParcelable(this.shipment, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ShopOrder> CREATOR = new Parcelable.Creator<ShopOrder>() {
        @Override
        public ShopOrder createFromParcel(Parcel source) {
            return new ShopOrder(source);
        }

        @Override
        public ShopOrder[] newArray(int size) {
            return new ShopOrder[size];
        }
    };
}
