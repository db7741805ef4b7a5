/*
 * Holds one media album as a value that can be passed between components through a Parcel. An
 * album is built from a six-column cursor row, from explicit values, or as a placeholder: allOf
 * marks the all-media album by giving it ALBUM_ID_ALL as bucket id, and onlyOf wraps a bare bucket
 * id. Only the count can change after construction, and getDisplayName swaps in a string resource
 * when isAll holds.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;

public class Album implements Parcelable {

    private final long mId;
    private final String mBucketId;
    private final String mDisplayName;
    private final String mCoverPath;
    private final String mMimeType;
    private long mCount;
    /**
     * Stored as the string "-1"; isAll compares the bucket id against it, so any album whose
     * bucket id is "-1" counts as the all-media album.
     */
    public static final String ALBUM_ID_ALL = String.valueOf(-1);
    public static final String ALBUM_NAME_ALL = "All";

    public Album(long id, String coverPath, String bucketId, String displayName, String mimeType, long count) {
        mId = id;
        mBucketId = bucketId;
        mCoverPath = coverPath;
        mDisplayName = displayName;
        mMimeType = mimeType;
        mCount = count;
    }

    // Columns: id, cover path, bucket id, display name, mime type, count
    public static Album valueOf(Cursor cursor) {
        // Columns are read by position, so the query's projection must keep this exact order or
        // the fields end up swapped.
        return new Album(
                cursor.getLong(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getLong(5)
        );
    }

    public static Album valueOf(long id, String bucketId, String coverPath, String displayName,
                                String mimeType, long count) {
        // Parameters arrive with bucket id before cover path and are reordered here into the
        // constructor's order.
        return new Album(id, coverPath, bucketId, displayName, mimeType, count);
    }

    public static Album allOf() {
        // Placeholder with id -1, zero count and empty strings, so isEmpty holds until setCount or
        // addCaptureCount runs.
        return new Album(-1, "", ALBUM_ID_ALL, "", "", 0);
    }

    public static Album onlyOf(String bucketId) {
        // Same placeholder shape; isAll is true here only if the given bucket id equals
        // ALBUM_ID_ALL.
        return new Album(-1, "", bucketId, "", "", 0);
    }

    public long getId() {
        return mId;
    }

    public String getBucketId() {
        return mBucketId;
    }

    public String getCoverPath() {
        return mCoverPath;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setCount(long count) {
        mCount = count;
    }

    public long getCount() {
        return mCount;
    }

    public void addCaptureCount() {
        mCount++;
    }

    public String getDisplayName() {
        return isAll() ? Global.getString(R.string.all_folders) : mDisplayName;
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(mBucketId);
    }

    public boolean isEmpty() {
        return mCount == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, because a Parcel is
        // read back by position; a mismatch would shift values into the wrong fields.
        dest.writeLong(this.mId);
        dest.writeString(this.mBucketId);
        dest.writeString(this.mCoverPath);
        dest.writeString(this.mDisplayName);
        dest.writeString(this.mMimeType);
        dest.writeLong(this.mCount);
    }

    protected Album(Parcel in) {
        this.mId = in.readLong();
        this.mBucketId = in.readString();
        this.mCoverPath = in.readString();
        this.mDisplayName = in.readString();
        this.mMimeType = in.readString();
        this.mCount = in.readLong();
    }

    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
