/*
 * Carries one tracking entry (two timestamps and two strings) across Android parcels.
 * writeToParcel and the Parcel constructor must handle the fields in the same order: time,
 * location, context, ftime. CREATOR sends unparcelling to that constructor.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class TrackingDetail implements Parcelable {
    public Date time;
    public String location;
    public String context;
    public Date ftime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null Date is written as -1 milliseconds, since a long cannot hold null; the reader
        // turns -1 back into null.
        dest.writeLong(this.time != null ? this.time.getTime() : -1);
        dest.writeString(this.location);
        dest.writeString(this.context);
        dest.writeLong(this.ftime != null ? this.ftime.getTime() : -1);
    }

    public TrackingDetail() {
    }

    protected TrackingDetail(Parcel in) {
        long tmpTime = in.readLong();
        // Mirrors the -1 sentinel; any other value, including 0, becomes a real Date.
        this.time = tmpTime == -1 ? null : new Date(tmpTime);
        this.location = in.readString();
        this.context = in.readString();
        long tmpFtime = in.readLong();
        this.ftime = tmpFtime == -1 ? null : new Date(tmpFtime);
    }

    public static final Parcelable.Creator<TrackingDetail> CREATOR = new Parcelable.Creator<TrackingDetail>() {
        @Override
        public TrackingDetail createFromParcel(Parcel source) {
            return new TrackingDetail(source);
        }

        @Override
        public TrackingDetail[] newArray(int size) {
            return new TrackingDetail[size];
        }
    };
}
