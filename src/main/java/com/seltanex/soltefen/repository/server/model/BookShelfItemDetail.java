/*
 * Book detail record passed through an Android Parcel, holding scalar ids and flags, arrays of
 * pages, paintings and layouts, nested template and share objects, and url and time strings.
 * writeToParcel and the protected Parcel constructor must process the fields in exactly the same
 * order, and CREATOR ties that constructor to Parcel reading.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltanex.soltefen.views.shop.manga.model.Painting;

public class BookShelfItemDetail implements Parcelable {
    public long id;//482031,
    public long baby_id;//1234,
    public long product_id;//2341,
    public long variant_id;//3241,
    public boolean virtual;//false,
    public BookShelfItemDetailPage[] pages;
    public Painting[] paintings;
    public String orientation;//"landscape",
    public String layout_type;//manga,
    public String fallback_url;
    public AlbumTemplate work_template;
    public ShareInfo share;
    public String order_url;
    public String updated_at;//"2017-10-06T11:30:26Z",
    public CalendarInfo[] layouts;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.baby_id);
        dest.writeLong(this.product_id);
        dest.writeLong(this.variant_id);
        dest.writeByte(this.virtual ? (byte) 1 : (byte) 0);
        dest.writeParcelableArray(this.pages, 0);
        dest.writeTypedArray(this.paintings, flags);
        dest.writeString(this.orientation);
        dest.writeString(this.layout_type);
        dest.writeString(this.fallback_url);
        dest.writeParcelable(this.work_template, 0);
        dest.writeParcelable(this.share, 0);
        dest.writeString(this.order_url);
        dest.writeString(this.updated_at);
        dest.writeParcelableArray(this.layouts, 0);
    }

    public BookShelfItemDetail() {
    }

    protected BookShelfItemDetail(Parcel in) {
        this.id = in.readLong();
        this.baby_id = in.readLong();
        this.product_id = in.readLong();
        this.variant_id = in.readLong();
        this.virtual = in.readByte() != 0;
        // readParcelableArray returns a plain Parcelable[], which cannot be cast as a whole to the
        // page type, so elements are cast one by one. A null array written out reads back as null
        // and becomes an empty array here; for example, null pages gives pages.length 0.
        Parcelable[] tmpPages = in.readParcelableArray(BookShelfItemDetailPage.class.getClassLoader());
        if(tmpPages == null)
            tmpPages = new BookShelfItemDetailPage[0];
        this.pages = new BookShelfItemDetailPage[tmpPages.length];
        for (int i = 0; i < tmpPages.length;i++) {
            this.pages[i] = (BookShelfItemDetailPage)tmpPages[i];
        }
        this.paintings = in.createTypedArray(Painting.CREATOR);

        this.orientation = in.readString();
        this.layout_type = in.readString();
        this.fallback_url = in.readString();
        this.work_template = in.readParcelable(AlbumTemplate.class.getClassLoader());
        this.share = in.readParcelable(ShareInfo.class.getClassLoader());
        this.order_url = in.readString();
        this.updated_at = in.readString();
        // Same copy as for pages, so layouts is never null after reading, even if it was null when
        // written.
        Parcelable[] tmpLayouts = in.readParcelableArray(CalendarInfo.class.getClassLoader());
        if(tmpLayouts == null)
            tmpLayouts = new CalendarInfo[0];
        this.layouts = new CalendarInfo[tmpLayouts.length];
        for (int i = 0; i < tmpLayouts.length;i++) {
            this.layouts[i] = (CalendarInfo)tmpLayouts[i];
        }
    }

    public static final Creator<BookShelfItemDetail> CREATOR = new Creator<BookShelfItemDetail>() {
        @Override
        public BookShelfItemDetail createFromParcel(Parcel source) {
            return new BookShelfItemDetail(source);
        }

        @Override
        public BookShelfItemDetail[] newArray(int size) {
            return new BookShelfItemDetail[size];
        }
    };
}
