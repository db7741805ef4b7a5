/*
 * Parcelable discount record with category, identifier, description, amount and creation time.
 * writeToParcel and the Parcel constructor use one field order, and the nullable Date travels as a
 * long.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Discount implements Parcelable {
    public long id;
    public String category;
    public String identifier;
    public String description;
    public float amount;
    public Date created_at;

    public Discount() {
    }

    protected Discount(Parcel in) {
        id = in.readLong();
        category = in.readString();
        identifier = in.readString();
        description = in.readString();
        amount = in.readFloat();
        long tmpCreated_at = in.readLong();
        // -1 stands for a null created_at; any other long is epoch milliseconds, as written by
        // writeToParcel.
        created_at = tmpCreated_at == -1 ? null : new Date(tmpCreated_at);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, then the three strings, amount, and finally the time. Reordering here without
        // changing the constructor would shift every later read.
        dest.writeLong(id);
        dest.writeString(category);
        dest.writeString(identifier);
        dest.writeString(description);
        dest.writeFloat(amount);
        dest.writeLong(created_at != null ? created_at.getTime() : -1L);
    }

    public static final Parcelable.Creator<Discount> CREATOR = new Parcelable.Creator<Discount>() {
        @Override
        public Discount createFromParcel(Parcel source) {
            return new Discount(source);
        }

        @Override
        public Discount[] newArray(int size) {
            return new Discount[size];
        }
    };
}
