/*
 * Decodes drawable resources and scales them to marker sizes derived from the screen width, with
 * two shared bitmaps built once when the class loads.
 */
package com.seltanex.soltefen.views.im.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.helper.DeviceUtils;

public class MarkerHelper {
    /**
     * One eighth of the screen width in pixels, read at class load; a 1080-pixel-wide screen gives
     * 135.
     */
    private static final int AVATAR_SIZE = DeviceUtils.screenWPixels / 8;
    /**
     * Keeps a 90:56 ratio to the avatar; 135 * 90 / 56 = 12150 / 56, truncated to 216.
     */
    private static final int BACKGROUND_SIZE = AVATAR_SIZE * 90 / 56;


    //箭头 + 默认头像
    public static final Bitmap bitmapArrow = getBackgroundRes(R.drawable.bg_member_marker_arrow);
    /**
     * Built eagerly along with the arrow bitmap, so loading this class decodes both resources.
     */
    public static final Bitmap bitmapZeroAvatar = getAvatarRes(R.drawable.transparent);

    public static Bitmap getBackgroundRes(int id) {
        return getBitmapRes(id, BACKGROUND_SIZE, BACKGROUND_SIZE);
    }

    public static Bitmap getAvatarRes(int id) {
        return getBitmapRes(id, AVATAR_SIZE, AVATAR_SIZE);
    }

    public static Bitmap getMarkerRes(int id) {
        // Decoded at the resource's own size, with no scaling.
        return BitmapFactory.decodeResource(SolteFenApplication.getInstance().getResources(), id);
    }

    private static Bitmap getBitmapRes(int id, int w, int h) {
        Bitmap src = getMarkerRes(id);
        return scaleBitmap(src, w, h, 1);
    }

    public static Bitmap scaleBitmap(Bitmap src, float ratio) {
        return scaleBitmap(src, src.getWidth(), src.getWidth(), ratio);
    }

    private static Bitmap scaleBitmap(Bitmap src, int width, int height, float ratio) {
        // Target sizes are truncated to int after multiplying by ratio, so 135 * 0.5 gives 67.
        return Bitmap.createScaledBitmap(src,
                (int) (width * ratio), (int) (height * ratio), true);
    }
}
