/*
 * Describes one resource item with its category, type, name, remote image, thumbnail and
 * attachment URLs, matching local paths, and active and vip flags. It extends BasicModel and
 * implements Parcelable, so a full copy can be passed between Android components.
 */
package com.seltanex.soltefen.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltanex.soltefen.repository.server.model.BasicModel;

public class FodderBean extends BasicModel implements Parcelable {
    public long id;
    public int category;
    public boolean active;
    public String type;
    public String name;
    public String localpath;
    public String localthumbpath;
    public String info;
    public String image_url;
    public String thumb_url;
    public String attachment_url;
    public long created_at;
    public long updated_at;
    public String lang;
    public String packet;
    public boolean vip;
    public String content;

    /**
     * Public no-argument constructor alongside the parcel one, for instances filled field by
     * field.
     */
    public FodderBean() {
    }

    /**
     * Reads all seventeen fields in the same order writeToParcel writes them: a long, seven
     * strings, two booleans as bytes, four strings, two longs and an int; changing either side
     * alone shifts every later read.
     */
    protected FodderBean(Parcel in) {
        id = in.readLong();
        type = in.readString();
        name = in.readString();
        localpath = in.readString();
        localthumbpath = in.readString();
        image_url = in.readString();
        thumb_url = in.readString();
        info = in.readString();
        // Booleans travel as a byte, written as 1 or 0 and read back as true for any nonzero
        // value.
        active = in.readByte() != 0;
        vip = in.readByte() != 0;
        packet = in.readString();
        lang = in.readString();
        content = in.readString();
        attachment_url = in.readString();
        created_at = in.readLong();
        updated_at = in.readLong();
        category = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(localpath);
        dest.writeString(localthumbpath);
        dest.writeString(image_url);
        dest.writeString(thumb_url);
        dest.writeString(info);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (vip ? 1 : 0));
        dest.writeString(packet);
        dest.writeString(lang);
        dest.writeString(content);
        dest.writeString(attachment_url);
        dest.writeLong(created_at);
        dest.writeLong(updated_at);
        dest.writeInt(category);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Factory Android uses to rebuild instances and arrays of them from a Parcel.
     */
    public static final Creator<FodderBean> CREATOR = new Creator<FodderBean>() {
        @Override
        public FodderBean createFromParcel(Parcel in) {
            return new FodderBean(in);
        }

        @Override
        public FodderBean[] newArray(int size) {
            return new FodderBean[size];
        }
    };
}
