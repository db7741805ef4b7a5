/*
 * Holds one picture or video item for display, parcelable so it can pass between Android
 * components. getPicture picks the image source, and isVideo and isShortVideo classify the item
 * from which fields are filled.
 */
package com.seltanex.soltefen.views.diary.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;

public class BigCircleImage implements Parcelable {
    public String video;
    public String video_local_path;
    public String video_path;
    public boolean isLocal;
    public long takenAt;
    public long duration;
    public String service;
    public String picture;
    public String originPath;
    public int picture_width;
    public int picture_height;
    public int imageFilterIndex;

    //video相关：
    public String youtube_id;
    public String qq_url;
    public String originlink;
    public boolean isLocalShortVideo;
    /**
     * Checks in order: a local short video uses originPath; a local item with a picture uses it as
     * is; anything else is built by ImageLoaderHelper from service, picture and the requested
     * size.
     */
    public String getPicture(int size){
        if(isLocalShortVideo)
            return originPath;
        if(!TextUtils.isEmpty(picture) && isLocal)
            return picture;
        return ImageLoaderHelper.getPictureWithService(service, picture, size);
    }
    public boolean isVideo(){
        // True when youtube_id or qq_url is non-empty or the item is a short video; empty strings
        // count as absent.
        return !TextUtils.isEmpty(youtube_id) || !TextUtils.isEmpty(qq_url) || isShortVideo();
    }
    public boolean isShortVideo(){
        // A local short video, or any item with a non-empty video_path.
        return isLocalShortVideo || !TextUtils.isEmpty(video_path);
    }

    public static final Creator<BigCircleImage> CREATOR = new Creator<BigCircleImage>() {
        @Override
        public BigCircleImage createFromParcel(Parcel in) {
            return new BigCircleImage(in);
        }

        @Override
        public BigCircleImage[] newArray(int size) {
            return new BigCircleImage[size];
        }
    };

    public BigCircleImage() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one side must
     * go to the other at the same position or every later value is misread.
     */
    protected BigCircleImage(Parcel in) {
        service = in.readString();
        picture = in.readString();
        originPath = in.readString();
        imageFilterIndex = in.readInt();
        picture_width = in.readInt();
        picture_height = in.readInt();
        takenAt = in.readLong();
        // Booleans travel as one byte: 1 for true, 0 for false.
        isLocal = in.readByte() != 0;
        youtube_id = in.readString();
        qq_url = in.readString();
        originlink = in.readString();
        isLocalShortVideo = in.readByte() != 0;
        duration = in.readLong();
        video = in.readString();
        video_path = in.readString();
        video_local_path = in.readString();
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(service);
        dest.writeString(picture);
        dest.writeString(originPath);
        dest.writeInt(imageFilterIndex);
        dest.writeInt(picture_width);
        dest.writeInt(picture_height);
        dest.writeLong(takenAt);
        dest.writeByte((byte) (isLocal ? 1 : 0));
        dest.writeString(youtube_id);
        dest.writeString(qq_url);
        dest.writeString(originlink);
        dest.writeByte((byte) (isLocalShortVideo ? 1 : 0));
        dest.writeLong(duration);
        dest.writeString(video);
        dest.writeString(video_path);
        dest.writeString(video_local_path);
    }

}
