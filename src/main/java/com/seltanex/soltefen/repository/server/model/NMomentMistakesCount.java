/*
 * Holds a baby id and a count, and is Parcelable so it can be passed between Android components.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NMomentMistakesCount implements Parcelable{
    public long baby_id;
    public int count;

    public NMomentMistakesCount() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, baby_id then count, must match the reads in the Parcel constructor
        // exactly.
        dest.writeLong(this.baby_id);
        dest.writeInt(this.count);
    }

    protected NMomentMistakesCount(Parcel in) {
        this.baby_id = in.readLong();
        this.count = in.readInt();
    }

    /**
     * Android calls createFromParcel to rebuild an instance through the protected Parcel
     * constructor, and newArray to create typed arrays.
     */
    public static final Creator<NMomentMistakesCount> CREATOR = new Creator<NMomentMistakesCount>() {
        @Override
        public NMomentMistakesCount createFromParcel(Parcel source) {
            return new NMomentMistakesCount(source);
        }

        @Override
        public NMomentMistakesCount[] newArray(int size) {
            return new NMomentMistakesCount[size];
        }
    };
}
