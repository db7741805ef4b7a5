/*
 * Holds one calendar layout slot as a Parcelable: its url, photo index, template, placeholder,
 * photo and position. The private Parcel constructor and writeToParcel share one field order, and
 * the CREATOR is the only outside path to that constructor.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltanex.soltefen.views.shop.calendar.model.PosHolder;

public class CalendarInfo implements Parcelable {
    public String url;
    public int photo_index;
    public String template;
    public PlaceHolder placeholder;
    public Photo photo;
    public PosHolder pos;

    public CalendarInfo(){}

    private CalendarInfo(Parcel in) {
        this.url = in.readString();
        this.photo_index = in.readInt();
        this.template = in.readString();
        // Each nested Parcelable is read with its own class's loader, in the order placeholder,
        // photo, pos, which matches writeToParcel. Swapping any two would hand one type's bytes to
        // another type's reader.
        this.placeholder = in.readParcelable(PlaceHolder.class.getClassLoader());
        this.photo = in.readParcelable(Photo.class.getClassLoader());
        this.pos = in.readParcelable(PosHolder.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeInt(this.photo_index);
        dest.writeString(this.template);
        dest.writeParcelable(this.placeholder, 0);
        dest.writeParcelable(this.photo, 0);
        dest.writeParcelable(this.pos, 0);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Parcelable.Creator<CalendarInfo> CREATOR = new Parcelable.Creator<CalendarInfo>() {
        @Override
        public CalendarInfo createFromParcel(Parcel source) { return new CalendarInfo(source); }

        @Override
        public CalendarInfo[] newArray(int size) { return new CalendarInfo[size]; }
    };
}
