/*
 * Parcelable bundle of four AvatarPage images: origin, jigsaw, line_draft and final_draft. Each is
 * written with writeParcelable and read back in the same order with AvatarPage's class loader, so
 * both sides must change together. A null field is written as null and read back as null.
 */
package com.seltanex.soltefen.views.shop.manga.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Painting implements Parcelable {
    // 原图
    public AvatarPage origin;
    public AvatarPage jigsaw;
    // 线稿
    public AvatarPage line_draft;

    // 内页图
    public AvatarPage final_draft;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.origin, flags);
        dest.writeParcelable(this.jigsaw, flags);
        dest.writeParcelable(this.line_draft, flags);
        dest.writeParcelable(this.final_draft, flags);
    }

    public Painting() {
    }

    /**
     * Order must mirror writeToParcel: origin, jigsaw, line_draft, final_draft. Reordering either
     * side silently swaps the pages.
     */
    protected Painting(Parcel in) {
        this.origin = in.readParcelable(AvatarPage.class.getClassLoader());
        this.jigsaw = in.readParcelable(AvatarPage.class.getClassLoader());
        this.line_draft = in.readParcelable(AvatarPage.class.getClassLoader());
        this.final_draft = in.readParcelable(AvatarPage.class.getClassLoader());
    }

    public static final Parcelable.Creator<Painting> CREATOR = new Parcelable.Creator<Painting>() {
        @Override
        public Painting createFromParcel(Parcel source) {
            return new Painting(source);
        }

        @Override
        public Painting[] newArray(int size) {
            return new Painting[size];
        }
    };
}
