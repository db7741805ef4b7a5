/*
 * Holds one photo: its URLs, size, caption, time taken and coordinates. It can be sent between
 * Android components as a Parcelable. Equality and hashing use only id, so two Photo objects with
 * the same id count as one in sets and maps, whatever their other fields hold.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable{
    public long id;
    public String type;
    public String service;
    public String picture;
    public String pictureLite;
    public int picture_width;
    public int picture_height;
    public String content;
    public long taken_at_gmt;
    public double latitude;
    public double longitude;

    @Override
    public boolean equals(Object o) {
        // Compares id only, so two Photo objects with the same id and different URLs are equal.
        return o instanceof Photo && ((Photo) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the way Long.hashCode does, so equal ids give equal
        // hashes. Example: id 0x100000002 becomes 0x100000002 ^ 0x1 = 0x100000003, which truncates
        // to 3.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.type);
        dest.writeString(this.service);
        dest.writeString(this.picture);
        dest.writeString(this.pictureLite);
        dest.writeInt(this.picture_width);
        dest.writeInt(this.picture_height);
        dest.writeString(this.content);
        dest.writeLong(this.taken_at_gmt);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    public Photo() {
    }

    private Photo(Parcel in) {
        this.id = in.readLong();
        this.type = in.readString();
        this.service = in.readString();
        this.picture = in.readString();
        this.pictureLite = in.readString();
        this.picture_width = in.readInt();
        this.picture_height = in.readInt();
        this.content = in.readString();
        this.taken_at_gmt = in.readLong();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild a Photo from a Parcel.
     */
    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
