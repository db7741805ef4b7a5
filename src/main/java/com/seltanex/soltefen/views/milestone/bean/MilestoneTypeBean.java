/*
 * Describes one milestone type (type, title, color, url, VIP flags and a selection flag) and can
 * travel in a Parcel or be built with only a color and url set.
 */
package com.seltanex.soltefen.views.milestone.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltanex.soltefen.repository.server.model.BasicModel;

public class MilestoneTypeBean extends BasicModel implements Parcelable{
    public static final String TAG_FREE = "000FREE000";
    public String type;
    public String title;
    public String color;
    public String url;
    /**是否需要VIP才能使用*/
    public boolean needPay;
    /**是否已经是VIP*/
    public boolean vip;
    public boolean selected;

    public MilestoneTypeBean(){}

    /**
     * Reads the fields in the same order writeToParcel writes them: type, title, color, url, then
     * selected as one byte. needPay and vip are not carried and come back false.
     */
    protected MilestoneTypeBean(Parcel in) {
        type = in.readString();
        title = in.readString();
        color = in.readString();
        url = in.readString();
        selected = in.readByte() != 0;
    }

    public static final Creator<MilestoneTypeBean> CREATOR = new Creator<MilestoneTypeBean>() {
        @Override
        public MilestoneTypeBean createFromParcel(Parcel in) {
            return new MilestoneTypeBean(in);
        }

        @Override
        public MilestoneTypeBean[] newArray(int size) {
            return new MilestoneTypeBean[size];
        }
    };

    /**
     * Only color and url come from the builder; every other field keeps its default.
     */
    private MilestoneTypeBean(Builder builder) {
        color = builder.color;
        url = builder.url;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(color);
        dest.writeString(url);
        // selected is written as 1 or 0, and the reading constructor treats any nonzero byte as
        // true.
        dest.writeByte((byte) (selected ? 1 : 0));
    }


    public static final class Builder {
        private String color;
        private String url;

        private Builder() {
        }

        public Builder color(String color) {
            this.color = color;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public MilestoneTypeBean build() {
            return new MilestoneTypeBean(this);
        }
    }
}
