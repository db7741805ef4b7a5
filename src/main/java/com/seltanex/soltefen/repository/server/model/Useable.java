/*
 * Pairs two UseableDevice records, android and ios, and parcels them as nested Parcelables.
 * Writing and reading both go android then ios, and either field may be null.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Useable implements Parcelable {

    public UseableDevice android;
    public UseableDevice ios;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also writes the class name, and a null field is written as null and read
        // back as null.
        dest.writeParcelable(this.android, 0);
        dest.writeParcelable(this.ios, 0);
    }

    public Useable() {
    }

    protected Useable(Parcel in) {
        this.android = in.readParcelable(UseableDevice.class.getClassLoader());
        this.ios = in.readParcelable(UseableDevice.class.getClassLoader());
    }

    public static final Creator<Useable> CREATOR = new Creator<Useable>() {
        @Override
        public Useable createFromParcel(Parcel source) {
            return new Useable(source);
        }

        @Override
        public Useable[] newArray(int size) {
            return new Useable[size];
        }
    };
}
