/*
 * Holds one menu entry: a numeric action id and its label, with an optional drawable resource id
 * or icon URL depending on which constructor was used.
 */
package com.seltanex.soltefen.views.album.singleDetail.singleDetailFragment;

public class MenuItem {
    /**
     * Action ids are not contiguous, but all fourteen values are distinct, so each id names
     * exactly one action.
     */
    public static final int ID_DELETE = 1;
    public static final int ID_DOWNLOAD = 2;
    public static final int ID_SET_COVER = 4;
    public static final int ID_SET_COVER_DIRECT = 16;
    public static final int ID_SET_BACKGROUND = 5;
    public static final int ID_SET_AVATAR = 6;
    public static final int ID_SHARE = 7;
    public static final int ID_SHARE_FACEBOOK = 10;
    public static final int ID_SHARE_INSTAGRAM = 11;
    public static final int ID_EDIT = 12;
    public static final int ID_PRINT = 18;
    public static final int ID_EDIT_POSITION = 19;
    public static final int ID_EDIT_ROTATE = 20;
    public static final int ID_EDIT_MOVE = 21;
    public int id;
    public String item;
    /**
     * Stays 0 unless the constructor taking an int resource id is used.
     */
    public int resId;
    /**
     * Stays null unless the constructor taking an icon URL string is used.
     */
    public String iconUrl;

    public MenuItem(int id, String item) {
        this.id = id;
        this.item = item;
    }

    public MenuItem(int id, int resId, String item) {
        this.id = id;
        this.resId = resId;
        this.item = item;
    }

    public MenuItem(int id, String iconUrl, String item) {
        this.id = id;
        this.iconUrl = iconUrl;
        this.item = item;
    }
}
