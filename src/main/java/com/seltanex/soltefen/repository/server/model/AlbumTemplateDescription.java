/*
 * Six-string description nested inside AlbumTemplate and carried through a Parcel with it. The
 * write and read methods must keep the same field order, because a Parcel holds values by
 * position, not by name.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumTemplateDescription implements Parcelable {
    public String title;//:"star",
    public String template;
    public String front;
    public String left;
    public String right;
    public String back;

    public AlbumTemplateDescription() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.template);
        dest.writeString(this.front);
        dest.writeString(this.left);
        dest.writeString(this.right);
        dest.writeString(this.back);
    }

    protected AlbumTemplateDescription(Parcel in) {
        this.title = in.readString();
        this.template = in.readString();
        this.front = in.readString();
        this.left = in.readString();
        this.right = in.readString();
        this.back = in.readString();
    }

    /**
     * AlbumTemplate's readParcelable call finds this CREATOR through the class loader it passes.
     */
    public static final Creator<AlbumTemplateDescription> CREATOR = new Creator<AlbumTemplateDescription>() {
        @Override
        public AlbumTemplateDescription createFromParcel(Parcel source) {
            return new AlbumTemplateDescription(source);
        }

        @Override
        public AlbumTemplateDescription[] newArray(int size) {
            return new AlbumTemplateDescription[size];
        }
    };
}
