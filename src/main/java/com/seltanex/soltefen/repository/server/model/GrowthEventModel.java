/*
 * Represents one growth event of a baby and makes it Parcelable so it can be passed between
 * Android components. writeToParcel and the Parcel constructor work as a pair: the constructor
 * must read the fields in exactly the order and type they were written. CREATOR is the hook
 * Android uses to rebuild instances through that constructor.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltanex.soltefen.views.milestone.bean.MilestoneTypeBean;

public class GrowthEventModel extends BasicModel implements Parcelable{
    public long id;
    public long baby_id;
    public long event_id;
    public long taken_at_gmt;
    public int total_days;
    public String caption;
    public String content;
    public String privacy;
    public long user_id;
    public String relation;
    public MilestoneTypeBean icon;

    public GrowthEventModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.baby_id);
        dest.writeLong(this.event_id);
        dest.writeLong(this.taken_at_gmt);
        dest.writeInt(this.total_days);
        dest.writeString(this.caption);
        dest.writeString(this.content);
        dest.writeString(this.privacy);
        dest.writeLong(this.user_id);
        dest.writeString(this.relation);
        // Writes icon as a nested Parcelable; a null icon is written as a null marker and read
        // back as null.
        dest.writeParcelable(this.icon, flags);
    }

    /**
     * Reads fields in the same order as writeToParcel. A new field must go at the same position in
     * both methods, or every later value is read from the wrong place.
     */
    protected GrowthEventModel(Parcel in) {
        this.id = in.readLong();
        this.baby_id = in.readLong();
        this.event_id = in.readLong();
        this.taken_at_gmt = in.readLong();
        this.total_days = in.readInt();
        this.caption = in.readString();
        this.content = in.readString();
        this.privacy = in.readString();
        this.user_id = in.readLong();
        this.relation = in.readString();
        // Uses the class loader of MilestoneTypeBean so the nested object's class can be found.
        this.icon = in.readParcelable(MilestoneTypeBean.class.getClassLoader());
    }

    public static final Creator<GrowthEventModel> CREATOR = new Creator<GrowthEventModel>() {
        @Override
        public GrowthEventModel createFromParcel(Parcel source) {
            return new GrowthEventModel(source);
        }

        @Override
        public GrowthEventModel[] newArray(int size) {
            return new GrowthEventModel[size];
        }
    };
}
