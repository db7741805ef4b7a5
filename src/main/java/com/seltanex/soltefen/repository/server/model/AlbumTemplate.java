/*
 * Template record that can travel through an Android Parcel. writeToParcel and the protected
 * Parcel constructor must handle the same seven fields in the same order, and CREATOR calls that
 * constructor when a parcel is read back. The public no-argument constructor leaves every field at
 * its default.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumTemplate implements Parcelable {

    public int id;//1,
    public String name;//"王子",
    public String background;
    public AlbumTemplateDescription description;
    public boolean has_banner;
    public long variant_id;
    public boolean virtual;

    public AlbumTemplate() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.background);
        dest.writeParcelable(this.description, 0);
        dest.writeByte(this.has_banner ? (byte) 1 : (byte) 0);
        dest.writeLong(this.variant_id);
        dest.writeByte(this.virtual ? (byte) 1 : (byte) 0);
    }

    protected AlbumTemplate(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.background = in.readString();
        this.description = in.readParcelable(AlbumTemplateDescription.class.getClassLoader());
        // Any non-zero byte reads as true, matching the 1/0 written for has_banner and virtual.
        this.has_banner = in.readByte() != 0;
        this.variant_id = in.readLong();
        this.virtual = in.readByte() != 0;
    }

    public static final Creator<AlbumTemplate> CREATOR = new Creator<AlbumTemplate>() {
        @Override
        public AlbumTemplate createFromParcel(Parcel source) {
            return new AlbumTemplate(source);
        }

        @Override
        public AlbumTemplate[] newArray(int size) {
            return new AlbumTemplate[size];
        }
    };
}
