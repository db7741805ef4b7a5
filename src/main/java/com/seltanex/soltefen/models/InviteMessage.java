/*
 * Carries an invitation message's content, link, avatar and title as a Parcelable; fullUrl returns
 * url unchanged.
 */
package com.seltanex.soltefen.models;

import android.os.Parcel;
import android.os.Parcelable;

public class InviteMessage implements Parcelable{
    public String content;
    public String url;
    public String avatar;
    public String title;

    public String fullUrl(){ return url;}

    public InviteMessage(){}

    /**
     * Reads url, content, avatar and title in the order writeToParcel writes them, which differs
     * from the field declaration order, so both methods must change together.
     */
    protected InviteMessage(Parcel in) {
        url = in.readString();
        content = in.readString();
        avatar = in.readString();
        title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(content);
        dest.writeString(avatar);
        dest.writeString(title);
    }

    /**
     * Factory Android uses to rebuild messages and arrays of them from a Parcel.
     */
    public static final Creator<InviteMessage> CREATOR = new Creator<InviteMessage>() {
        @Override
        public InviteMessage createFromParcel(Parcel in) {
            return new InviteMessage(in);
        }

        @Override
        public InviteMessage[] newArray(int size) {
            return new InviteMessage[size];
        }
    };
}
