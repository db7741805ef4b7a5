/*
 * Carries the variant to order, a link, customisation details and share details, and is Parcelable
 * so it can move between Android components. writeToParcel() writes the four fields in the order
 * the private Parcel constructor reads them back, and the nested objects are rebuilt through their
 * own class loaders.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopOrderInfo implements Parcelable {
    public long variant_id;
    public String url;
    public CustomizeInfo customize_info;
    public ShareInfo share;

    public ShopOrderInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.variant_id);
        dest.writeString(this.url);
        dest.writeParcelable(this.customize_info, 0);
        dest.writeParcelable(this.share, 0);
    }

    /**
     * Because this constructor is private, instances from a Parcel come only through CREATOR.
     */
    private ShopOrderInfo(Parcel in) {
        this.variant_id = in.readLong();
        this.url = in.readString();
        this.customize_info = in.readParcelable(CustomizeInfo.class.getClassLoader());
        this.share = in.readParcelable(ShareInfo.class.getClassLoader());
    }

    public static final Creator<ShopOrderInfo> CREATOR = new Creator<ShopOrderInfo>() {
        @Override
        public ShopOrderInfo createFromParcel(Parcel source) {
            return new ShopOrderInfo(source);
        }

        @Override
        public ShopOrderInfo[] newArray(int size) {
            return new ShopOrderInfo[size];
        }
    };
}
