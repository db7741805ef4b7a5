/*
 * Order-creation parameters for one variant and customizable item, with optional address, cart and
 * quantity, made Parcelable. The three public constructors fill different subsets of the fields,
 * and any field a constructor skips keeps its default of 0.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateOrderParams implements Parcelable {
    public long variant_id;
    public long customizable_id;
    public long address_id;
    public int quantity;
    public long shopping_cart_id;

    /**
     * Single-item form: quantity is set to 1, while address_id and shopping_cart_id stay 0.
     */
    public CreateOrderParams(long variant_id, long customizable_id) {
        this.variant_id = variant_id;
        this.customizable_id = customizable_id;
        this.quantity = 1;
    }

    public CreateOrderParams(long variant_id, long customizable_id, long shopping_cart_id, int quantity) {
        this.variant_id = variant_id;
        this.customizable_id = customizable_id;
        this.shopping_cart_id = shopping_cart_id;
        this.quantity = quantity;
    }

    /**
     * Differs from the cart constructor only in where the int sits, so the argument types pick the
     * overload. (v, c, 2, 7L) sets quantity 2 and address 7, while (v, c, 7L, 2) sets cart 7 and
     * quantity 2.
     */
    public CreateOrderParams(long variant_id, long customizable_id, int quantity, long address_id) {
        this.variant_id = variant_id;
        this.customizable_id = customizable_id;
        this.quantity = quantity;
        this.address_id = address_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, variant, customizable, address, quantity, cart, must match the Parcel
        // constructor exactly or every later read shifts.
        dest.writeLong(this.variant_id);
        dest.writeLong(this.customizable_id);
        dest.writeLong(this.address_id);
        dest.writeInt(this.quantity);
        dest.writeLong(this.shopping_cart_id);
    }

    protected CreateOrderParams(Parcel in) {
        this.variant_id = in.readLong();
        this.customizable_id = in.readLong();
        this.address_id = in.readLong();
        this.quantity = in.readInt();
        this.shopping_cart_id = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CreateOrderParams> CREATOR = new Parcelable.Creator<CreateOrderParams>() {
        @Override
        public CreateOrderParams createFromParcel(Parcel source) {
            return new CreateOrderParams(source);
        }

        @Override
        public CreateOrderParams[] newArray(int size) {
            return new CreateOrderParams[size];
        }
    };
}
