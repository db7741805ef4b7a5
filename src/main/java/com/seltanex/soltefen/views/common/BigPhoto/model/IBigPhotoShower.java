/*
 * Declares string accessors for paths, picture, server, text and state, plus a duration and a
 * picture size; only rotation, bundle key and picture can be set.
 */
package com.seltanex.soltefen.views.common.BigPhoto.model;

public interface IBigPhotoShower {
    String getBundleKey();
    String getLocalResPath();
    String getNoEffectFilePath();
    String getPicture();
    String getPicture(int type);
    String getServer();
    String getDesc();
    String getVideoPath();
    String getTitle();
    String getState();
    long getDuration();
    int getRotation();
    void setRotation(int rotation);
    void setBundleKey(String key);

    void setPicture(String pic);

    long getPictureSize();
}
