/*
 * Stand-in for the Mapbox Search SDK's RequestOptions (com.mapbox.search, not served by any
 * public registry): the query and the limit a search was made with, as a Parcelable.
 */
package com.mapbox.search;

import android.os.Parcel;
import android.os.Parcelable;

public final class RequestOptions implements Parcelable {

    private final String query;
    private final int limit;

    public RequestOptions(String query, int limit) {
        this.query = query;
        this.limit = limit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(query);
        dest.writeInt(limit);
    }

    public static final Creator<RequestOptions> CREATOR = new Creator<RequestOptions>() {
        @Override
        public RequestOptions createFromParcel(Parcel in) {
            return new RequestOptions(in.readString(), in.readInt());
        }

        @Override
        public RequestOptions[] newArray(int size) {
            return new RequestOptions[size];
        }
    };
}
