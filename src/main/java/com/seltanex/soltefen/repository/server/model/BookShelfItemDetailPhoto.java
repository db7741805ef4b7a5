/*
 * Describes one photo on a detail page: source id, filter name, position holder, pixel size,
 * capture time in milliseconds and url, made Parcelable so pages can carry it. The seven fields
 * are written and read in one fixed order, so any added field needs the same slot in both
 * writeToParcel and the Parcel constructor.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltanex.soltefen.views.shop.calendar.model.PosHolder;

public class BookShelfItemDetailPhoto implements Parcelable {
    public String filter;
    public long photo_id;
    public PosHolder pos;
    public int width;
    public int height;
    public long taken_at_in_ms;
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filter);
        dest.writeLong(this.photo_id);
        dest.writeParcelable(this.pos, 0);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.taken_at_in_ms);
        dest.writeString(this.url);
    }

    public BookShelfItemDetailPhoto() {
    }

    protected BookShelfItemDetailPhoto(Parcel in) {
        this.filter = in.readString();
        this.photo_id = in.readLong();
        // pos is read with PosHolder's class loader so the nested Parcelable's class can be
        // resolved; a null pos written by writeParcelable reads back as null.
        this.pos = in.readParcelable(PosHolder.class.getClassLoader());
        this.width = in.readInt();
        this.height = in.readInt();
        this.taken_at_in_ms = in.readLong();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<BookShelfItemDetailPhoto> CREATOR = new Parcelable.Creator<BookShelfItemDetailPhoto>() {
        @Override
        public BookShelfItemDetailPhoto createFromParcel(Parcel source) {
            return new BookShelfItemDetailPhoto(source);
        }

        @Override
        public BookShelfItemDetailPhoto[] newArray(int size) {
            return new BookShelfItemDetailPhoto[size];
        }
    };
}
