/*
 * Pair of avatar image strings carried through an Android Parcel. CREATOR rebuilds it with the
 * protected constructor, which must read original and then rounded, the order writeToParcel writes
 * them.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BabyAvatarModel implements Parcelable {
    public String original;
    public String rounded;

    /**
     * This is the only constructor declared, so the class has no default no-argument constructor.
     */
    protected BabyAvatarModel(Parcel in) {
        original = in.readString();
        rounded = in.readString();
    }

    public static final Creator<BabyAvatarModel> CREATOR = new Creator<BabyAvatarModel>() {
        @Override
        public BabyAvatarModel createFromParcel(Parcel in) {
            return new BabyAvatarModel(in);
        }

        @Override
        public BabyAvatarModel[] newArray(int size) {
            return new BabyAvatarModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(original);
        dest.writeString(rounded);
    }
}
