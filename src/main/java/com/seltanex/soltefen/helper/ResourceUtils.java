package com.seltanex.soltefen.helper;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.SolteFenApplication;

/**
 * Reads the application's resources without a context at hand. {@link #res} is the application's
 * Resources, refreshed by every {@link #getResource()} call.
 */
public class ResourceUtils {

    public static Resources res = getResource();

    public static Resources getResource() {
        res = SolteFenApplication.getInstance().getResources();
        return res;
    }

    public static int getColorResource(int colorRes) {
        return ResourcesCompat.getColor(getResource(), colorRes, null);
    }

    public static String getString(int stringRes) {
        return getResource().getString(stringRes);
    }

    public static String getString(int stringRes, Object... formatArgs) {
        return getResource().getString(stringRes, formatArgs);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ResourcesCompat.getDrawable(getResource(), drawableRes, null);
    }

    public static float getDimension(int dimenRes) {
        return getResource().getDimension(dimenRes);
    }

    /** The drawable tinted with the given color value; the shared drawable state is not changed. */
    public static Drawable getDrawableWithColor(int drawableRes, int color) {
        Drawable drawable = getDrawable(drawableRes).mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return drawable;
    }

    /** The drawable tinted with the color of the given color resource. */
    public static Drawable getDrawableWithColorRes(int drawableRes, int colorRes) {
        return getDrawableWithColor(drawableRes, getColorResource(colorRes));
    }

    public static int getAppMainColor() {
        return getColorResource(R.color.colorPrimary);
    }
}
