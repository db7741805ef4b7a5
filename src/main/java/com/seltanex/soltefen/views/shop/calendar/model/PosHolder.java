/*
 * Parcelable holder for the x, y and zoom floats. Parcels carry no field names, so writeToParcel
 * and the private constructor must keep the same x, y, zoom order, or the values come back
 * swapped.
 */
package com.seltanex.soltefen.views.shop.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PosHolder implements Parcelable {
    public float x;
    public float y;
    public float zoom;

    public PosHolder() {
    }

    /**
     * Stores any float values without range checks, NaN included.
     */
    public PosHolder(float x, float y, float zoom) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(zoom);
    }

    private PosHolder(Parcel parcel) {
        x = parcel.readFloat();
        y = parcel.readFloat();
        zoom = parcel.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PosHolder> CREATOR = new Parcelable.Creator<PosHolder>() {
        @Override
        public PosHolder createFromParcel(Parcel source) {
            return new PosHolder(source);
        }

        @Override
        public PosHolder[] newArray(int size) {
            return new PosHolder[size];
        }
    };

}
