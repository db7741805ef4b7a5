/*
 * Builds the album-style marker icon for a cluster of moments. The constructor lays out a fixed 56
 * dp square with a white frame. setData fills in the count and hands out an icon at once with a
 * grey placeholder. It then loads the newest moment's picture and hands out a second icon when
 * that picture arrives.
 */
package com.seltanex.soltefen.views.im.map.widget.symbol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.models.MapMoment;

import java.util.List;

/**
 * Album style of a moment cluster: the newest moment's picture with the number of moments in a corner.
 */
public class CoverClusterView extends MapSymbolView {
    private final ImageView ivCover;
    private final TextView tvCount;

    public CoverClusterView(Context context) {
        super(context);
        int side = DeviceUtils.dpToPx(56.0);
        // Caps refresh's AT_MOST measure, so the icon never exceeds 56 dp on either side.
        size = side;
        setBackgroundColor(Color.WHITE);
        int border = DeviceUtils.dpToPx(2.0);
        setPadding(border, border, border, border);
        ivCover = new ImageView(context);
        ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivCover.setBackgroundColor(Color.LTGRAY);
        // The picture is the side less the padding on both edges, so the 2 dp padding shows as a
        // white frame; at 56 dp the picture is 52 dp square.
        addView(ivCover, new LayoutParams(side - 2 * border, side - 2 * border));
        tvCount = new TextView(context);
        tvCount.setTextColor(Color.WHITE);
        tvCount.setBackgroundColor(0xCCE91E63);
        tvCount.setTextSize(10);
        addView(tvCount, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    public void setData(List<MapMoment> moments) {
        tvCount.setText(String.valueOf(moments == null ? 0 : moments.size()));
        // A single moment shows no count; null or empty lists hide it too, though the text still
        // reads 0.
        tvCount.setVisibility(moments != null && moments.size() > 1 ? VISIBLE : GONE);
        // This first icon uses the grey placeholder, so the marker has an image before the picture
        // loads, or if it never does.
        refresh();
        if (moments == null || moments.isEmpty()) {
            return;
        }
        MapMoment cover = moments.get(0);
        // Picks the newest by taken_at_gmt; on a tie the earlier moment in the list stays the
        // cover.
        for (MapMoment m : moments) {
            if (m.taken_at_gmt > cover.taken_at_gmt) {
                cover = m;
            }
        }
        // The picture is requested at the icon's size in px.
        ImageLoaderHelper.getInstance().show(cover.getPicture(size), ivCover, new ImageLoaderListener() {
            @Override
            public void OnImageLoaderSuccess(String imageUri, Bitmap bitmap) {
                ivCover.setImageBitmap(bitmap);
                // The view is never attached, so setting the bitmap alone redraws nothing; refresh
                // renders and hands out the new icon.
                refresh();
            }

            @Override
            public void OnImageLoaderFail(String imageUri, int errorCode) {
            }
        });
    }
}
