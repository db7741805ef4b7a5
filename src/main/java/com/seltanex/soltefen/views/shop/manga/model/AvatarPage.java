/*
 * Parcelable value holding a long origin, a URL and an integer width and height. writeToParcel and
 * the Parcel constructor must list the fields in the same order, because a Parcel is read back by
 * position. CREATOR lets Android rebuild single instances and arrays.
 */
package com.seltanex.soltefen.views.shop.manga.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AvatarPage implements Parcelable {
    public long origin;
    public String url;
    public int width;
    public int height;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.origin);
        dest.writeString(this.url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    public AvatarPage() {
    }

    /**
     * Reads exactly in the order writeToParcel wrote: long, string, int, int. Any change to one
     * side must be made on the other.
     */
    protected AvatarPage(Parcel in) {
        this.origin = in.readLong();
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Parcelable.Creator<AvatarPage> CREATOR = new Parcelable.Creator<AvatarPage>() {
        @Override
        public AvatarPage createFromParcel(Parcel source) {
            return new AvatarPage(source);
        }

        @Override
        public AvatarPage[] newArray(int size) {
            return new AvatarPage[size];
        }
    };
}
