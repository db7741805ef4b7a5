/*
 * Models one gallery item, which is either real media or a capture, header, footer or empty
 * placeholder told apart by a negative id. It travels between components as Parcelable or
 * Serializable. Instances come from the nested Builder, usually through the valueOf and valueOfQ
 * factories, which read a cursor by fixed column index and pick the column layout from DeviceUtils
 * checks. After building, callers update state through setters: upload status, compression, crop
 * and edit results, and the group range in groupMediaPosition. getFinalPath and getLocalPath
 * decide which stored path is handed out, while compareTo, equals and hashCode each depend on
 * their own set of fields.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.model;

import android.content.ContentUris;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.VideoHelper;

import java.io.File;
import java.io.Serializable;

import velvenor.freedom.os.io.FileUtils;

/**
 * Serializable works through default field-by-field serialization, Parcelable through
 * writeToParcel paired with the Parcel constructor, and Comparable through compareTo. A field
 * added to the Parcel form must be written and read at the same place in both Parcel methods, or
 * every later field is read from the wrong offset.
 */
public class MediaEntity implements Serializable, Parcelable, Comparable<MediaEntity> {

    private static final long serialVersionUID = 1L;

    /**
     * Public and mutable, with -1 as the unset marker. The Builder copies position, and its own
     * default is also -1. readPosition is never set by the Builder and stays -1 until
     * setReadPosition or a Parcel read changes it.
     */
    public int position = -1;
    public int readPosition = -1;

    private long id;
    private String mimeType;
    private String mediaName;
    private long createTime;
    private String formatDate;
    /**
     * Raw stored path. getLocalPath may return a content URI in its place, but getDuration,
     * getFolderPath, getDirectFilePath, getFinalPath and compareTo all use this raw value.
     */
    private String localPath;

    private String localThumbnailPath;
    /**
     * getDuration fills this lazily for videos when it is below 1. isValid, equals, hashCode and
     * writeToParcel read the field as it currently stands.
     */
    private long duration;

    private boolean isChecked;
    //  Item's position in the total data set.
    private int headPosition;
    //  List in the group's head position
    private int[] groupMediaPosition = new int[2];

    private int number;

    private int width;
    private int height;
    private int orientation;
    private long size;

    private double latitude;
    private double longitude;
    public boolean isQueryLocation;

    /**
     * Three-state flag: null means no status is known, which is distinct from false. writeValue
     * and readValue keep null across the entity's Parcel form, and the Builder's Parcel form
     * encodes it as the string "1", "0" or null.
     */
    private Boolean isUploaded;

    private String onlinePath;
    private String onlineThumbnailPath;

    private boolean isError;

    //  压缩
    private boolean isCompressed;

    private String compressPath;

    //  裁剪
    private String cutPath;

    private int cropOffsetX;
    private int cropOffsetY;
    private int cropWidth;
    private int cropHeight;
    private float cropAspectRatio;
    private boolean isCut;

    //  编辑
    private String editPath;

    public int faceCount;

    /**
     * Negative ids mark placeholder rows. The four is...Item checks below compare against these
     * constants, and isMediaItem is true for any other id.
     */
    public static final long ITEM_ID_CAPTURE = -1;
    public static final String ITEM_DISPLAY_NAME_CAPTURE = "Capture";
    //  Header Item
    public static final long ITEM_ID_HEADER = -2;
    //  Footer Item
    public static final long ITEM_ID_FOOTER = -3;
    //  Empty Item
    public static final long ITEM_ID_EMPTY = -4;

    /**
     * Prefers derived files: a non-empty editPath wins, then a non-empty compressPath, otherwise
     * the raw localPath field. It does not go through getLocalPath, so no content URI is produced
     * here, and cutPath is not considered. Example: editPath empty and compressPath set returns
     * compressPath.
     */
    public String getFinalPath() {
        String path;
        if (!TextUtils.isEmpty(editPath)) {
            path = editPath;
        } else if (!TextUtils.isEmpty(compressPath)) {
            path = compressPath;
        } else {
            path = localPath;
        }

        return path;
    }

    /**
     * Non-videos always pass. A video passes only when the stored duration exceeds 1000, so 1000
     * fails and 1001 passes. The field is read directly, so an unfetched duration of 0 fails
     * without triggering the lookup in getDuration.
     */
    public boolean isValid(){
        return !isVideo() || duration > 1000;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private MediaEntity() {
    }

    /**
     * Copies the builder's values field by field, and headerPosition becomes headPosition.
     * readPosition, groupMediaPosition and isQueryLocation are not taken from the builder and keep
     * their initializers (-1, {0, 0} and false). The builder's mediaModifiedTime and mediaAddTime
     * only serve Builder.createTime and are not kept.
     */
    private MediaEntity(Builder builder) {
        id = builder.id;
        mimeType = builder.mimeType;
        mediaName = builder.mediaName;
        createTime = builder.createTime;
        formatDate = builder.formatDate;
        localPath = builder.localPath;
        localThumbnailPath = builder.localThumbnailPath;
        duration = builder.duration;
        isChecked = builder.isChecked;
        position = builder.position;
        number = builder.number;
        width = builder.width;
        height = builder.height;
        orientation = builder.orientation;
        size = builder.size;
        latitude = builder.latitude;
        longitude = builder.longitude;
        isUploaded = builder.isUploaded;
        onlinePath = builder.onlinePath;
        onlineThumbnailPath = builder.onlineThumbnailPath;
        isError = builder.isError;
        isCompressed = builder.isCompressed;
        compressPath = builder.compressPath;
        cutPath = builder.cutPath;
        cropOffsetX = builder.cropOffsetX;
        cropOffsetY = builder.cropOffsetY;
        cropWidth = builder.cropWidth;
        cropHeight = builder.cropHeight;
        cropAspectRatio = builder.cropAspectRatio;
        isCut = builder.isCut;
        editPath = builder.editPath;
        headPosition = builder.headerPosition;
        faceCount = builder.faceCount;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so the two methods must change
     * together. createIntArray replaces the initial two-slot array with the array that was
     * written, and readValue restores isUploaded including null.
     */
    protected MediaEntity(Parcel in) {
        id = in.readLong();
        mimeType = in.readString();
        mediaName = in.readString();
        createTime = in.readLong();
        formatDate = in.readString();
        localPath = in.readString();
        localThumbnailPath = in.readString();
        duration = in.readLong();
        isChecked = in.readByte() != 0;
        position = in.readInt();
        readPosition = in.readInt();
        headPosition = in.readInt();
        groupMediaPosition = in.createIntArray();
        number = in.readInt();
        width = in.readInt();
        height = in.readInt();
        orientation = in.readInt();
        size = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        isQueryLocation = in.readByte() != 0;
        isUploaded = (Boolean) in.readValue(Boolean.class.getClassLoader());
        onlinePath = in.readString();
        onlineThumbnailPath = in.readString();
        isError = in.readByte() != 0;
        isCompressed = in.readByte() != 0;
        compressPath = in.readString();
        cutPath = in.readString();
        cropOffsetX = in.readInt();
        cropOffsetY = in.readInt();
        cropWidth = in.readInt();
        cropHeight = in.readInt();
        cropAspectRatio = in.readFloat();
        isCut = in.readByte() != 0;
        editPath = in.readString();
        faceCount = in.readInt();
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * When DeviceUtils.isUpAsQ() is true and a path is stored, returns a content URI string built
     * from the external MediaStore collection plus this id. Video MIME types use the Video
     * collection and everything else, GIFs included, uses Images, so the stored path only serves
     * as the non-empty check. Otherwise the raw field is returned, which may be null or empty.
     */
    public String getLocalPath() {
        if(DeviceUtils.isUpAsQ() && !TextUtils.isEmpty(localPath)) {
            return isVideo() ?
                    ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external"), getId()).toString() :
                    ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"), getId()).toString();
        }
        return localPath;
    }

    /**
     * Passes the raw field to FileUtils, bypassing the content URI form that getLocalPath may
     * produce.
     */
    public String getDirectFilePath() {
        return FileUtils.getDirectFilePathWithQ(localPath);
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    public void setLocalThumbnailPath(String localThumbnailPath) {
        this.localThumbnailPath = localThumbnailPath;
    }

    /**
     * For a video whose stored duration is below 1, asks VideoHelper for the duration of the raw
     * localPath and stores the result. The lookup therefore runs once, unless it also returns
     * below 1. Because the result is stored, equals and hashCode see the fetched value afterwards.
     */
    public long getDuration() {
        if(duration < 1L && isVideo()){
            duration = VideoHelper.getVideoDurationMS(this.localPath);
        }
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getSize() {
        return size;
    }

    /**
     * Int overload of setSize. The long overload further down writes the same long field.
     */
    public void setSize(int size) {
        this.size = size;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the boxed three-state flag, and unboxing it when null throws NullPointerException.
     * getUploaded returns the same field.
     */
    public Boolean isUploaded() {
        return isUploaded;
    }

    /**
     * Can only set true or false. The Boolean overload further down is the way back to the unknown
     * (null) state.
     */
    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }

    public String getOnlinePath() {
        return onlinePath;
    }

    public void setOnlinePath(String onlinePath) {
        this.onlinePath = onlinePath;
    }

    public String getOnlineThumbnailPath() {
        return onlineThumbnailPath;
    }

    public void setOnlineThumbnailPath(String onlineThumbnailPath) {
        this.onlineThumbnailPath = onlineThumbnailPath;
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public boolean isCompressed() {
        return isCompressed;
    }

    public void setCompressed(boolean compressed) {
        isCompressed = compressed;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public int getCropOffsetX() {
        return cropOffsetX;
    }

    public void setCropOffsetX(int cropOffsetX) {
        this.cropOffsetX = cropOffsetX;
    }

    public int getCropOffsetY() {
        return cropOffsetY;
    }

    public void setCropOffsetY(int cropOffsetY) {
        this.cropOffsetY = cropOffsetY;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public float getCropAspectRatio() {
        return cropAspectRatio;
    }

    public void setCropAspectRatio(float cropAspectRatio) {
        this.cropAspectRatio = cropAspectRatio;
    }

    public boolean isCut() {
        return isCut;
    }

    public void setCut(boolean cut) {
        isCut = cut;
    }

    public String getEditPath() {
        return editPath;
    }

    public void setEditPath(String editPath) {
        this.editPath = editPath;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFormatDate() {
        return formatDate;
    }

    public int getReadPosition() {
        return readPosition;
    }

    public void setReadPosition(int readPosition) {
        this.readPosition = readPosition;
    }

    public void setFormatDate(String formatDate) {
        this.formatDate = formatDate;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Boolean getUploaded() {
        return isUploaded;
    }

    public void setUploaded(Boolean uploaded) {
        isUploaded = uploaded;
    }

    /**
     * Parent directory of the raw localPath, computed by File.getParent. Returns null when no path
     * is stored or when the path has no parent part: "a.jpg" gives null while "/x/a.jpg" gives
     * "/x".
     */
    public String getFolderPath() {
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            return file.getParent();
        }
        return null;
    }

    /**
     * groupMediaPosition holds [start, end] of a group's range, and this sets both slots. The add
     * methods below shift by a delta: {3, 8} becomes {5, 10} after addGroupMediaList(2), while
     * addGroupMediaEnd(2) moves only the end, to 10.
     */
    public void setGroupMediaList(int start, int end) {
        groupMediaPosition[0] = start;
        groupMediaPosition[1] = end;
    }

    public void addGroupMediaEnd(int postion) {
        groupMediaPosition[1] += postion;
    }

    public void addGroupMediaList(int postion) {
        groupMediaPosition[0] += postion;
        groupMediaPosition[1] += postion;
    }

    public void setHeadPosition(int headPosition) {
        this.headPosition = headPosition;
    }

    /**
     * Adds a delta instead of replacing the value, so 4 plus 3 gives 7.
     */
    public void addHeadPosition(int postion) {
        headPosition += postion;
    }

    public int getHeadPosition() {
        return headPosition;
    }

    /**
     * Returns the backing array itself, so a caller's writes change this entity's range directly.
     */
    public int[] getGroupMediaPosition() {
        return groupMediaPosition;
    }

    /**
     * Orders by createTime ascending, then position descending, then size ascending, then
     * localPath length ascending, then the last character of localPath. Example: with both
     * createTime at 5000 and positions 2 and 7, comparing 2 against 7 returns 1, so position 7
     * sorts first. localPath is read only when all earlier keys tie, and it must then be non-null
     * and non-empty on both sides for length() and charAt to succeed.
     */
    @Override
    public int compareTo(MediaEntity another) {
        if (createTime < another.createTime) {
            return -1;
        } else if (createTime > another.createTime) {
            return 1;
        } else if (position < another.position) {
            return 1;
        } else if (position > another.position) {
            return -1;
        } else if (size < another.getSize()) {
            return -1;
        } else if (size > another.getSize()) {
            return 1;
        } else if (localPath.length() < another.localPath.length()) {
            return -1;
        } else if (localPath.length() > another.localPath.length()) {
            return 1;
        } else if (localPath.charAt(localPath.length() - 1) < another.localPath.charAt(another.localPath.length() - 1)) {
            return -1;
        } else if (localPath.charAt(localPath.length() - 1) > another.localPath.charAt(another.localPath.length() - 1)) {
            return 1;
        } else {
            return 0;
        }
    }

    public boolean isCaptureItem() {
        return this.id == MediaEntity.ITEM_ID_CAPTURE;
    }

    public boolean isHeaderItem() {
        return this.id == MediaEntity.ITEM_ID_HEADER;
    }

    public boolean isFooterItem() {
        return this.id == MediaEntity.ITEM_ID_FOOTER;
    }

    public boolean isEmptyItem() {
        return this.id == MediaEntity.ITEM_ID_EMPTY;
    }

    public boolean isMediaItem() {
        // True for every id other than the four placeholder constants, 0 included.
        return !isCaptureItem() && !isHeaderItem() && !isFooterItem() && !isEmptyItem();
    }

    /**
     * The three type checks pass the stored mimeType to MimeType. isVideo also drives
     * getLocalPath, getDuration and isValid.
     */
    public boolean isImage() {
        return MimeType.isImage(mimeType);
    }

    public boolean isGif() {
        return MimeType.isGif(mimeType);
    }

    public boolean isVideo() {
        return MimeType.isVideo(mimeType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediaEntity)) {
            return false;
        }

        MediaEntity other = (MediaEntity) obj;
        return (this.id == other.id
                && (this.mimeType != null && this.mimeType.equals(other.mimeType) || this.mimeType == null
                && other.mimeType == null)
                && this.size == other.size
                && this.duration == other.duration
                && this.createTime == other.createTime
                && TextUtils.equals(this.formatDate, other.formatDate));
    }

    @Override
    public int hashCode() {
        // Folds the equals fields with multiplier 31. A null mimeType skips its step instead of
        // mixing in 0. Hashes stay consistent because two equal objects must both have null there.
        int result = 1;
        result = 31 * result + ((Long) id).hashCode();
        if (mimeType != null) {
            result = 31 * result + mimeType.hashCode();
        }
        result = 31 * result + ((Long) size).hashCode();
        result = 31 * result + ((Long) duration).hashCode();
        result = 31 * result + ((Long) createTime).hashCode();
        result = 31 * result + (formatDate != null ? formatDate.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeString(mediaName);
        dest.writeLong(createTime);
        dest.writeString(formatDate);
        dest.writeString(localPath);
        dest.writeString(localThumbnailPath);
        dest.writeLong(duration);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeInt(position);
        dest.writeInt(readPosition);
        dest.writeInt(headPosition);
        dest.writeIntArray(groupMediaPosition);
        dest.writeInt(number);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(orientation);
        dest.writeLong(size);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeByte((byte) (isQueryLocation ? 1 : 0));
        // writeValue keeps the null state of the three-state flag, which writeByte could not
        // represent.
        dest.writeValue(isUploaded);
        dest.writeString(onlinePath);
        dest.writeString(onlineThumbnailPath);
        dest.writeByte((byte) (isError ? 1 : 0));
        dest.writeByte((byte) (isCompressed ? 1 : 0));
        dest.writeString(compressPath);
        dest.writeString(cutPath);
        dest.writeInt(cropOffsetX);
        dest.writeInt(cropOffsetY);
        dest.writeInt(cropWidth);
        dest.writeInt(cropHeight);
        dest.writeFloat(cropAspectRatio);
        dest.writeByte((byte) (isCut ? 1 : 0));
        dest.writeString(editPath);
        dest.writeInt(faceCount);
    }

    /**
     * Parcel uses this to rebuild instances, and it calls the Parcel constructor above.
     */
    public static final Creator<MediaEntity> CREATOR = new Creator<MediaEntity>() {
        @Override
        public MediaEntity createFromParcel(Parcel in) {
            return new MediaEntity(in);
        }

        @Override
        public MediaEntity[] newArray(int size) {
            return new MediaEntity[size];
        }
    };

    /**
     * Collects values for one entity and hands them to build(), and every setter returns this so
     * calls chain. Besides the entity's fields it holds mediaModifiedTime and mediaAddTime, which
     * only feed the createTime fallback. formatTime must therefore be called before createTime for
     * that fallback to see them. The builder is Parcelable with its own field order.
     */
    public static final class Builder implements Parcelable {
        private long id;
        private String mimeType;
        private String mediaName;
        private long createTime;
        private String localPath;
        private String localThumbnailPath;
        private String formatDate;
        /**
         * Set only through formatTime, read by createTime and carried in the Builder's Parcel
         * form, but never copied to the entity.
         */
        private long mediaModifiedTime;
        private long mediaAddTime;
        private long duration;
        private boolean isChecked;
        /**
         * Defaults to -1, so an entity built without position(...) gets the same unset marker as
         * the entity's own initializer.
         */
        private int position = -1;
        private int number;
        private int width;
        private int height;
        private int orientation;
        private long size;
        private double latitude;
        private double longitude;
        private int headerPosition;
        private Boolean isUploaded;

        private String onlinePath;
        private String onlineThumbnailPath;

        private boolean isError;

        //  压缩
        private boolean isCompressed;

        private String compressPath;

        //  裁剪
        private String cutPath;

        private int cropOffsetX;
        private int cropOffsetY;
        private int cropWidth;
        private int cropHeight;
        private float cropAspectRatio;
        private boolean isCut;

        //  编辑
        private String editPath;

        private int faceCount;

        public Builder() {
        }

        /**
         * Reads in the order the Builder's writeToParcel writes, which differs from the entity's
         * order: id, formatDate, headerPosition and the two time fields come last. A Builder
         * Parcel therefore cannot be read as a MediaEntity.
         */
        protected Builder(Parcel in) {
            mimeType = in.readString();
            mediaName = in.readString();
            createTime = in.readLong();
            localPath = in.readString();
            localThumbnailPath = in.readString();
            duration = in.readLong();
            isChecked = in.readByte() != 0;
            position = in.readInt();
            number = in.readInt();
            width = in.readInt();
            height = in.readInt();
            orientation = in.readInt();
            size = in.readLong();
            latitude = in.readDouble();
            longitude = in.readDouble();
            // isUploaded arrives as a string: "1" gives true, any other non-empty string gives
            // false, and null or empty restores null.
            String bool = in.readString();
            isUploaded = !TextUtils.isEmpty(bool) ? "1".equals(bool) : null;
            onlinePath = in.readString();
            onlineThumbnailPath = in.readString();
            isError = in.readByte() != 0;
            isCompressed = in.readByte() != 0;
            compressPath = in.readString();
            cutPath = in.readString();
            cropOffsetX = in.readInt();
            cropOffsetY = in.readInt();
            cropWidth = in.readInt();
            cropHeight = in.readInt();
            cropAspectRatio = in.readFloat();
            isCut = in.readByte() != 0;
            editPath = in.readString();
            faceCount = in.readInt();
            id = in.readLong();
            formatDate = in.readString();
            headerPosition = in.readInt();
            mediaModifiedTime = in.readLong();
            mediaAddTime = in.readLong();
        }

        public Builder id(long id) {
            this.id = id;
            return this;
        }

        public Builder mimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setFaceCount(int count){
            faceCount = count;
            return this;
        }

        public Builder mediaName(String mediaName) {
            this.mediaName = mediaName;
            return this;
        }

        /**
         * A non-zero value is stored as given. Zero triggers a fallback: mediaAddTime times 1000
         * when it is set; otherwise mediaModifiedTime, multiplied by 1000 only when it has exactly
         * 10 digits and used as is when it has any other length. Example: 0 with mediaAddTime 0
         * and mediaModifiedTime 1234567890 gives 1234567890000. With both times 0, createTime
         * keeps its previous value, which is 0 on a fresh builder.
         */
        public Builder createTime(long createTime) {
            if (createTime == 0) {
                if (mediaAddTime != 0) {
                    this.createTime = mediaAddTime * 1000;
                } else if (mediaModifiedTime != 0) {
                    if (String.valueOf(mediaModifiedTime).length() == 10) {
                        this.createTime = mediaModifiedTime * 1000;
                    } else {
                        this.createTime = mediaModifiedTime;
                    }
                }
            } else {
                this.createTime = createTime;
            }
            return this;
        }

        /**
         * Only stores the two fallback times. The argument order is modified time first, then
         * added time.
         */
        public Builder formatTime(long mediaModifiedTime,  long mediaAddTime){
            this.mediaAddTime = mediaAddTime;
            this.mediaModifiedTime = mediaModifiedTime;
            return this;
        }

        public Builder localPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        public Builder localThumbnailPath(String localThumbnailPath) {
            this.localThumbnailPath = localThumbnailPath;
            return this;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder isChecked(boolean isChecked) {
            this.isChecked = isChecked;
            return this;
        }

        public Builder position(int position) {
            this.position = position;
            return this;
        }

        public Builder number(int number) {
            this.number = number;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder size(long size) {
            this.size = size;
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder formatDate(String formatDate) {
            this.formatDate = formatDate;
            return this;
        }

        public Builder headerPosition(int position) {
            this.headerPosition = position;
            return this;
        }

        public Builder isUploaded(boolean isUploaded) {
            this.isUploaded = isUploaded;
            return this;
        }

        public Builder onlinePath(String onlinePath) {
            this.onlinePath = onlinePath;
            return this;
        }

        public Builder onlineThumbnailPath(String onlineThumbnailPath) {
            this.onlineThumbnailPath = onlineThumbnailPath;
            return this;
        }

        public Builder isError(boolean isError) {
            this.isError = isError;
            return this;
        }

        public Builder isCompressed(boolean isCompressed) {
            this.isCompressed = isCompressed;
            return this;
        }

        public Builder compressPath(String compressPath) {
            this.compressPath = compressPath;
            return this;
        }

        public Builder cutPath(String cutPath) {
            this.cutPath = cutPath;
            return this;
        }

        public Builder cropOffsetX(int cropOffsetX) {
            this.cropOffsetX = cropOffsetX;
            return this;
        }

        public Builder cropOffsetY(int cropOffsetY) {
            this.cropOffsetY = cropOffsetY;
            return this;
        }

        public Builder cropWidth(int cropWidth) {
            this.cropWidth = cropWidth;
            return this;
        }

        public Builder cropHeight(int cropHeight) {
            this.cropHeight = cropHeight;
            return this;
        }

        public Builder cropAspectRatio(float cropAspectRatio) {
            this.cropAspectRatio = cropAspectRatio;
            return this;
        }

        public Builder isCut(boolean isCut) {
            this.isCut = isCut;
            return this;
        }

        public Builder editPath(String editPath) {
            this.editPath = editPath;
            return this;
        }

        /**
         * Each call creates a new entity from the current values, so the builder can be reused.
         */
        public MediaEntity build() {
            return new MediaEntity(this);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mimeType);
            dest.writeString(mediaName);
            dest.writeLong(createTime);
            dest.writeString(localPath);
            dest.writeString(localThumbnailPath);
            dest.writeLong(duration);
            dest.writeByte((byte) (isChecked ? 1 : 0));
            dest.writeInt(position);
            dest.writeInt(number);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeInt(orientation);
            dest.writeLong(size);
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
            // Encodes the three-state flag as "1", "0" or null, matching the string read in
            // Builder(Parcel).
            dest.writeString(isUploaded != null ? (isUploaded ? "1" : "0") : null);
            dest.writeString(onlinePath);
            dest.writeString(onlineThumbnailPath);
            dest.writeByte((byte) (isError ? 1 : 0));
            dest.writeByte((byte) (isCompressed ? 1 : 0));
            dest.writeString(compressPath);
            dest.writeString(cutPath);
            dest.writeInt(cropOffsetX);
            dest.writeInt(cropOffsetY);
            dest.writeInt(cropWidth);
            dest.writeInt(cropHeight);
            dest.writeFloat(cropAspectRatio);
            dest.writeByte((byte) (isCut ? 1 : 0));
            dest.writeString(editPath);
            dest.writeInt(faceCount);
            dest.writeLong(id);
            dest.writeString(formatDate);
            dest.writeInt(headerPosition);
            dest.writeLong(mediaModifiedTime);
            dest.writeLong(mediaAddTime);
        }

        /**
         * Rebuilds a Builder through its own Parcel constructor, whose format differs from the
         * entity's CREATOR.
         */
        public final static Creator<Builder> CREATOR = new Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel in) {
                return new Builder(in);
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };
    }

    /**
     * Columns are read by index, so the cursor projection must match one of two layouts. With
     * DeviceUtils.isUpAsQ() true, columns 7 to 9 hold orientation, duration and createTime;
     * otherwise columns 7 to 11 hold latitude, longitude, orientation, duration and createTime.
     * formatTime is not called, so a createTime of 0 stays 0, and formatDate and headerPosition
     * keep their defaults.
     */
    public static MediaEntity valueOf(Cursor cursor) {
        Builder builder = newBuilder()
                .id(cursor.getLong(0))
                .localPath(cursor.getString(1))
                .mediaName(cursor.getString(2))
                .mimeType(cursor.getString(3))
                .size(cursor.getLong(4))
                .width(cursor.getInt(5))
                .height(cursor.getInt(6));
        if(DeviceUtils.isUpAsQ()){
            builder.orientation(cursor.getInt(7))
                    .duration(cursor.getLong(8))
                    .createTime(cursor.getLong(9));
        }else{
            builder.latitude(cursor.getDouble(7))
                    .longitude(cursor.getDouble(8))
                    .orientation(cursor.getInt(9))
                    .duration(cursor.getLong(10))
                    .createTime(cursor.getLong(11));
        }
        return builder.build();
    }

    /**
     * Expects the fifteen-column layout, columns 0 to 14, on every device. formatTime runs before
     * createTime so that a zero in column 11 can fall back to column 14 (added time) and then to
     * column 13 (modified time). Column 12 supplies formatDate.
     */
    public static MediaEntity valueOf(Cursor cursor, int headerPosition) {
        return newBuilder()
                .id(cursor.getLong(0))
                .localPath(cursor.getString(1))
                .mediaName(cursor.getString(2))
                .mimeType(cursor.getString(3))
                .size(cursor.getLong(4))
                .width(cursor.getInt(5))
                .height(cursor.getInt(6))
                .latitude(cursor.getDouble(7))
                .longitude(cursor.getDouble(8))
                .orientation(cursor.getInt(9))
                .duration(cursor.getLong(10))
                .formatTime(cursor.getLong(13), cursor.getLong(14))
                .createTime(cursor.getLong(11))
                .formatDate(cursor.getString(12))
                .headerPosition(headerPosition)
                .build();
    }

    /**
     * Uses a ten-column layout, columns 0 to 9, with no location columns. Column 9 is multiplied
     * by 1000 when DeviceUtils.isUpAsO() is true and by 1 otherwise, so 1234567890 becomes
     * 1234567890000. formatTime is not called, so a 0 still stays 0 after createTime's fallback.
     */
    public static MediaEntity valueOfQ(Cursor cursor, int headerPosition){
        return newBuilder()
                .id(cursor.getLong(0))
                .localPath(cursor.getString(1))
                .mediaName(cursor.getString(2))
                .mimeType(cursor.getString(3))
                .size(cursor.getLong(4))
                .width(cursor.getInt(5))
                .height(cursor.getInt(6))
                .orientation(cursor.getInt(7))
                .duration(cursor.getLong(8))
                .createTime(cursor.getLong(9) * (DeviceUtils.isUpAsO() ? 1000:1))
                .headerPosition(headerPosition)
                .build();
    }
}
