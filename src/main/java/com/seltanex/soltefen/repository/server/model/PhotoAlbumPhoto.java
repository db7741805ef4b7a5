/*
 * Holds one photo placed on an album page: its id, uri, capture time, filter name and a PosHolder
 * position. It copies these through a Parcel in a fixed order that the private constructor
 * mirrors.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltanex.soltefen.views.shop.calendar.model.PosHolder;

public class PhotoAlbumPhoto implements Parcelable {

    public String photo_id;
    public String uri;
    public long taken_at_gmt;
    public String filter;
    public PosHolder pos;

    public PhotoAlbumPhoto() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.photo_id);
        dest.writeString(this.uri);
        dest.writeLong(this.taken_at_gmt);
        dest.writeString(this.filter);
        // writeParcelable records the class name before the content, so pos may be null and is
        // rebuilt with the right type on read.
        dest.writeParcelable(this.pos, flags);
    }

    private PhotoAlbumPhoto(Parcel in) {
        this.photo_id = in.readString();
        this.uri = in.readString();
        this.taken_at_gmt = in.readLong();
        this.filter = in.readString();
        // The PosHolder class loader lets the framework find that class when it unpacks the nested
        // object.
        this.pos = in.readParcelable(PosHolder.class.getClassLoader());
    }

    public static final Parcelable.Creator<PhotoAlbumPhoto> CREATOR = new Parcelable.Creator<PhotoAlbumPhoto>() {
        @Override
        public PhotoAlbumPhoto createFromParcel(Parcel source) {
            return new PhotoAlbumPhoto(source);
        }

        @Override
        public PhotoAlbumPhoto[] newArray(int size) {
            return new PhotoAlbumPhoto[size];
        }
    };
}
