package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a shared order or book shows: image, title, text and the link it opens.
 */
public class ShareInfo implements Parcelable {
    public String image;
    public String title;
    public String content;
    public String openUrl;

    public ShareInfo() {
    }

    protected ShareInfo(Parcel in) {
        image = in.readString();
        title = in.readString();
        content = in.readString();
        openUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(openUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
