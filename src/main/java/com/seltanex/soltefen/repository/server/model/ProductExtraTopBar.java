/*
 * Holds the top bar text with touchable and displayable flags and copies them through a Parcel:
 * the text first, then the two flags as bytes.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductExtraTopBar implements Parcelable {
    public String content;
    public boolean touchable;
    public boolean displayable;

    public ProductExtraTopBar() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        // Each flag becomes one byte, 1 or 0. Swapping these two lines without swapping the reads
        // below would exchange the two flags after unparcelling.
        dest.writeByte(this.touchable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.displayable ? (byte) 1 : (byte) 0);
    }

    protected ProductExtraTopBar(Parcel in) {
        this.content = in.readString();
        this.touchable = in.readByte() != 0;
        this.displayable = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ProductExtraTopBar> CREATOR = new Parcelable.Creator<ProductExtraTopBar>() {
        @Override
        public ProductExtraTopBar createFromParcel(Parcel source) {
            return new ProductExtraTopBar(source);
        }

        @Override
        public ProductExtraTopBar[] newArray(int size) {
            return new ProductExtraTopBar[size];
        }
    };
}
