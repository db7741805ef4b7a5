/*
 * Parcelable page record holding a photo id, a template name and a PosHolder placement.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order
 * (photo_id, template, pos), since a Parcel is read back strictly by position.
 */
package com.seltanex.soltefen.views.shop.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PageInfo implements Parcelable {
    public String photo_id;
    public String template;
    public PosHolder pos;

    public PageInfo() {
    }

    public PageInfo(String photo_id, String template, PosHolder pos) {
        this.photo_id = photo_id;
        this.template = template;
        this.pos = pos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(photo_id);
        dest.writeString(template);
        // writeParcelable records the class name before PosHolder's own fields; a null pos is
        // written as a null marker and reads back as null.
        dest.writeParcelable(pos, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<PageInfo> CREATOR = new Parcelable.Creator<PageInfo>() {
        @Override
        public PageInfo createFromParcel(Parcel source) {
            return new PageInfo(source);
        }

        @Override
        public PageInfo[] newArray(int size) {
            return new PageInfo[size];
        }
    };

    private PageInfo(Parcel parcel) {
        photo_id = parcel.readString();
        template = parcel.readString();
        // The PosHolder class loader lets readParcelable resolve the class name written above.
        pos = parcel.readParcelable(PosHolder.class.getClassLoader());
    }
}
