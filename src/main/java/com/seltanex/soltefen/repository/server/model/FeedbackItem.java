/*
 * One feedback message with content, an attachment list, a creation time and a reply flag. It
 * sorts by time and is Parcelable, and the Parcel constructor mirrors writeToParcel field by
 * field.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class FeedbackItem implements Comparable<FeedbackItem>, Parcelable {
    public String content;
    public ArrayList<String> attachments;
    public Date created_at;
    public boolean reply;

    @Override
    public int compareTo(FeedbackItem feedbackItem) {
        if (created_at.getTime() > feedbackItem.created_at.getTime()) {
            return 1;
        } else if (created_at.getTime() == feedbackItem.created_at.getTime()) {
            return 0;
        } else {
            return -1;
        }
    }

    public FeedbackItem() {
    }

    protected FeedbackItem(Parcel in) {
        content = in.readString();
        attachments = in.createStringArrayList();
        long tmpCreated_at = in.readLong();
        // -1 encodes a null created_at. The reply boolean travels as one byte, with any nonzero
        // value meaning true.
        created_at = tmpCreated_at == -1 ? null : new Date(tmpCreated_at);
        reply = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeStringList(this.attachments);
        dest.writeLong(created_at != null ? created_at.getTime() : -1L);
        dest.writeByte((byte) (reply ? 1 : 0));
    }

    public static final Parcelable.Creator<FeedbackItem> CREATOR = new Parcelable.Creator<FeedbackItem>() {
        @Override
        public FeedbackItem createFromParcel(Parcel source) {
            return new FeedbackItem(source);
        }

        @Override
        public FeedbackItem[] newArray(int size) {
            return new FeedbackItem[size];
        }
    };
}
