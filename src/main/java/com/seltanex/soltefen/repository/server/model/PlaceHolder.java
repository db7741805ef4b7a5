/*
 * Holds one placeholder area, an id plus width, height, x and y as floats, and copies it through a
 * Parcel. The private constructor reads the five values in the order writeToParcel writes them, so
 * the two must change together.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaceHolder implements Parcelable {
    public String id;
    public float w;
    public float h;
    public float x;
    public float y;

    public PlaceHolder() {
    }

    /**
     * The framework rebuilds instances through this, since the Parcel constructor is private.
     */
    public static final Creator<PlaceHolder> CREATOR = new Creator<PlaceHolder>() {
        @Override
        public PlaceHolder createFromParcel(Parcel source) {
            return new PlaceHolder(source);
        }

        @Override
        public PlaceHolder[] newArray(int size) {
            return new PlaceHolder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeFloat(this.w);
        dest.writeFloat(this.h);
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
    }

    private PlaceHolder(Parcel in) {
        this.id = in.readString();
        this.w = in.readFloat();
        this.h = in.readFloat();
        this.x = in.readFloat();
        this.y = in.readFloat();
    }
}
