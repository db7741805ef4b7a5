/*
 * Describes one album page, with its number, texts, template and photos, and copies it through a
 * Parcel. The constructor reads the fields back in exactly the order writeToParcel writes them.
 * The photos travel as nested PhotoAlbumPhoto parcelables.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoAlbumPage implements Parcelable {

    public int page;

    public String text;
    public String template;
    public String h1;
    public String h2;
    public PhotoAlbumPhoto[] photos;

    public PhotoAlbumPage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.page);
        dest.writeString(this.text);
        dest.writeString(this.template);
        dest.writeString(this.h1);
        dest.writeString(this.h2);
        // Writes the array length, or -1 for a null array, then each photo together with its class
        // name.
        dest.writeParcelableArray(this.photos, flags);
    }

    private PhotoAlbumPage(Parcel in) {
        this.page = in.readInt();
        this.text = in.readString();
        this.template = in.readString();
        this.h1 = in.readString();
        this.h2 = in.readString();
        // The reader returns a Parcelable[], so each photo is cast into a new typed array. A null
        // array leaves photos null.
        Parcelable[] tmp = in.readParcelableArray(PhotoAlbumPhoto[].class.getClassLoader());
        if (tmp != null) {
            this.photos = new PhotoAlbumPhoto[tmp.length];
            for (int i=0; i<tmp.length; i++){
                this.photos[i] = (PhotoAlbumPhoto) tmp[i];
            }
        }
    }

    public static final Parcelable.Creator<PhotoAlbumPage> CREATOR = new Parcelable.Creator<PhotoAlbumPage>() {
        @Override
        public PhotoAlbumPage createFromParcel(Parcel source) {
            return new PhotoAlbumPage(source);
        }

        @Override
        public PhotoAlbumPage[] newArray(int size) {
            return new PhotoAlbumPage[size];
        }
    };
}
