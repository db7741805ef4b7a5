/*
 * Holds one row of a date-grouped local gallery list. Each row is a header, footer, media or empty
 * item, chosen by itemType, and carries a date, its formatted text, an optional media entity,
 * position bookkeeping and a selection flag. The first constructor builds a row of any given type
 * with no media, and the second builds a media row whose type is fixed to MEDIA.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.model;

public class SimplePhotoLocalMediaItem {
    /**
     * Row kinds stored in itemType, which setItemType can change after construction.
     */
    public static final int HEAD = 1;
    public static final int FOOTER = 2;
    public static final int MEDIA = 3;
    public static final int EMPTY = 4;

    private MediaEntity media;
    private long date;
    private String formatDate;
    //日期/媒体资源所在分组的position
    private final int[] groupMediaPosition = new int[2];
    //媒体资源在分组中的position
    private int realMediaPosition;
    //日期所在分组的position
    private int headPosition;
    private int itemType;

    private boolean select;

    public SimplePhotoLocalMediaItem(long date, String formatDate, int itemType) {
        this.date = date;
        this.formatDate = formatDate;
        this.itemType = itemType;
    }

    public SimplePhotoLocalMediaItem(long date, String formatDate, MediaEntity media) {
        this.date = date;
        this.formatDate = formatDate;
        this.media = media;
        itemType = MEDIA;
    }

    public MediaEntity getMedia() {
        return media;
    }

    public void setMedia(MediaEntity media) {
        this.media = media;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getFormatDate() {
        return formatDate;
    }

    public void setFormatDate(String formatDate) {
        this.formatDate = formatDate;
    }

    /**
     * Returns the field itself rather than a copy, so a caller writing into the array changes this
     * item's positions.
     */
    public int[] getGroupMediaPosition() {
        return groupMediaPosition;
    }

    /**
     * Slot 0 takes the day group index and slot 1 takes the media index inside that group.
     */
    public void setGroupMediaList(int dayIndex, int mediaIndex) {
        groupMediaPosition[0] = dayIndex;
        groupMediaPosition[1] = mediaIndex;
    }

    public int getRealMediaPosition() {
        return realMediaPosition;
    }

    public void setRealMediaPosition(int realMediaPosition) {
        this.realMediaPosition = realMediaPosition;
    }

    public int getHeadPosition() {
        return headPosition;
    }

    public void setHeadPosition(int headPosition) {
        this.headPosition = headPosition;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
