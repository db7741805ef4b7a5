/*
 * Carries one page of a bookshelf item's detail, its photos plus template and text strings,
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order: photos, then template, then text. The CREATOR rebuilds instances through
 * that constructor.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookShelfItemDetailPage implements Parcelable {
    public BookShelfItemDetailPhoto[] photos;
    public String template;
    public String text;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelableArray(this.photos, 0);
        dest.writeString(this.template);
        dest.writeString(this.text);
    }

    public BookShelfItemDetailPage() {
    }

    protected BookShelfItemDetailPage(Parcel in) {
        // readParcelableArray returns a Parcelable[], which cannot be cast to
        // BookShelfItemDetailPhoto[] as a whole, so each element is cast and copied one by one. A
        // null array, as written for null photos, comes back as an empty array rather than null.
        Parcelable[] tmpPhotos = in.readParcelableArray(BookShelfItemDetailPhoto.class.getClassLoader());
        if (tmpPhotos == null) {
            tmpPhotos = new Parcelable[0];
        }
        this.photos = new BookShelfItemDetailPhoto[tmpPhotos.length];
        for (int i = 0; i < tmpPhotos.length; i++) {
            this.photos[i] = (BookShelfItemDetailPhoto) tmpPhotos[i];
        }

        this.template = in.readString();
        this.text = in.readString();
    }

    public static final Parcelable.Creator<BookShelfItemDetailPage> CREATOR = new Parcelable.Creator<BookShelfItemDetailPage>() {
        @Override
        public BookShelfItemDetailPage createFromParcel(Parcel source) {
            return new BookShelfItemDetailPage(source);
        }

        @Override
        public BookShelfItemDetailPage[] newArray(int size) {
            return new BookShelfItemDetailPage[size];
        }
    };
}
