/*
 * Holds the fields sent to create a photo album and carries them through an Android Parcel as one
 * tree. writeToParcel flattens them, the private Parcel constructor reads them back in the same
 * order, and CREATOR is what the framework calls to rebuild the object. The pages hold
 * PhotoAlbumPage objects, which in turn hold PhotoAlbumPhoto objects, so their write and read
 * orders must also stay matched.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoAlbumCreateInfo implements Parcelable {

    public long variant_id;
    public String baby_id;

    public String from_date;
    public String to_date;

    public String type;
    public Integer work_template_id;
    public PhotoAlbumPage[] pages;
    public int pages_count;

    public PhotoAlbumCreateInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.variant_id);
        dest.writeString(this.baby_id);
        dest.writeString(this.from_date);
        dest.writeString(this.to_date);
        dest.writeString(this.type);
        // writeValue tags the value with its type, so a null template id comes back as null and
        // does not become 0.
        dest.writeValue(this.work_template_id);
        dest.writeParcelableArray(this.pages, flags);
        dest.writeInt(this.pages_count);
    }

    private PhotoAlbumCreateInfo(Parcel in) {
        this.variant_id = in.readLong();
        this.baby_id = in.readString();
        this.from_date = in.readString();
        this.to_date = in.readString();
        this.type = in.readString();
        this.work_template_id = (Integer) in.readValue(Integer.class.getClassLoader());
        // readParcelableArray returns a Parcelable[], or null if a null array was written. A
        // direct cast of that array to PhotoAlbumPage[] would fail, so each element is cast into a
        // new typed array.
        Parcelable[] tmp = in.readParcelableArray(PhotoAlbumPage[].class.getClassLoader());
        if (tmp != null) {
            this.pages = new PhotoAlbumPage[tmp.length];
            for (int i=0; i<tmp.length; i++){
                this.pages[i] = (PhotoAlbumPage) tmp[i];
            }
        }
        this.pages_count = in.readInt();
    }

    public static final Parcelable.Creator<PhotoAlbumCreateInfo> CREATOR = new Parcelable.Creator<PhotoAlbumCreateInfo>() {
        @Override
        public PhotoAlbumCreateInfo createFromParcel(Parcel source) {
            return new PhotoAlbumCreateInfo(source);
        }

        @Override
        public PhotoAlbumCreateInfo[] newArray(int size) {
            return new PhotoAlbumCreateInfo[size];
        }
    };
}
