/*
 * Pair of background image strings carried through an Android Parcel. CREATOR rebuilds it with the
 * protected constructor, which must read original and then raw, the order writeToParcel writes
 * them.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BabyBackgroundModel implements Parcelable {
    public String original;
    public String raw;

    /**
     * This is the only constructor declared, so the class has no default no-argument constructor.
     */
    protected BabyBackgroundModel(Parcel in) {
        original = in.readString();
        raw = in.readString();
    }

    public static final Creator<BabyBackgroundModel> CREATOR = new Creator<BabyBackgroundModel>() {
        @Override
        public BabyBackgroundModel createFromParcel(Parcel in) {
            return new BabyBackgroundModel(in);
        }

        @Override
        public BabyBackgroundModel[] newArray(int size) {
            return new BabyBackgroundModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(original);
        dest.writeString(raw);
    }
}
