/*
 * Parcelable form of a calendar layout entry: photo index, template, url and placeholder.
 * writeToParcel and the private Parcel constructor keep the order int, string, string,
 * placeholder, and the CREATOR rebuilds instances from that constructor.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CalendarLayoutInfo implements Parcelable {
     public int photo_index;
     public String template;
     public String url;
     public PlaceHolder placeholder;

     @Override
     public void writeToParcel(Parcel dest, int flags) {
          dest.writeInt(this.photo_index);
          dest.writeString(this.template);
          dest.writeString(this.url);
          // Passes the caller's flags on to the placeholder's own writeToParcel, where sibling
          // models here pass 0.
          dest.writeParcelable(this.placeholder, flags);
     }

     private CalendarLayoutInfo(Parcel in) {
          this.photo_index = in.readInt();
          this.template = in.readString();
          this.url = in.readString();
          this.placeholder = in.readParcelable(PlaceHolder.class.getClassLoader());
     }

     public CalendarLayoutInfo() {
     }

     @Override
     public int describeContents() { return 0; }

     public static final Parcelable.Creator<CalendarLayoutInfo> CREATOR = new Parcelable.Creator<CalendarLayoutInfo>() {
          @Override
          public CalendarLayoutInfo createFromParcel(Parcel source) { return new CalendarLayoutInfo(source); }

          @Override
          public CalendarLayoutInfo[] newArray(int size) { return new CalendarLayoutInfo[size]; }
     };
}
