/*
 * Builds the marker icon for photos suggested at a place: a 56 dp square with a white frame, the
 * first photo and the photo count. setData hands out an icon at once with a grey placeholder and
 * the count. It then loads the first photo and hands out a second icon once that photo arrives.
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
import com.seltanex.soltefen.repository.server.model.Photo;

import java.util.List;

/**
 * Marker of photos suggested at a place: the first photo with the number of photos in a corner.
 */
public class PhotoRecommendView extends MapSymbolView {
    private final ImageView ivPhoto;
    private final TextView tvCount;

    public PhotoRecommendView(Context context) {
        super(context);
        int side = DeviceUtils.dpToPx(56.0);
        // Caps the measure in refresh, so the icon is at most 56 dp square.
        size = side;
        int border = DeviceUtils.dpToPx(2.0);
        setBackgroundColor(Color.WHITE);
        setPadding(border, border, border, border);
        ivPhoto = new ImageView(context);
        ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivPhoto.setBackgroundColor(Color.LTGRAY);
        // The photo is the side less the padding on both edges; at 56 dp it is 52 dp, leaving a 2
        // dp white frame.
        addView(ivPhoto, new LayoutParams(side - 2 * border, side - 2 * border));
        tvCount = new TextView(context);
        tvCount.setTextColor(Color.WHITE);
        tvCount.setBackgroundColor(0xCC3F51B5);
        tvCount.setTextSize(10);
        addView(tvCount, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    public void setData(List<Photo> photos) {
        // The count is always shown, even for one photo; null gives 0.
        tvCount.setText(String.valueOf(photos == null ? 0 : photos.size()));
        // This first icon carries the grey placeholder, so the marker has an image whether or not
        // the photo loads.
        refresh();
        if (photos == null || photos.isEmpty()) {
            return;
        }
        Photo first = photos.get(0);
        // The address is built from the photo's service and picture fields.
        String url = ImageLoaderHelper.getPictureWithService(first.service, first.picture);
        ImageLoaderHelper.getInstance().show(url, ivPhoto, new ImageLoaderListener() {
            @Override
            public void OnImageLoaderSuccess(String imageUri, Bitmap bitmap) {
                ivPhoto.setImageBitmap(bitmap);
                // The view is never attached, so refresh is what turns the loaded photo into a new
                // marker icon.
                refresh();
            }

            @Override
            public void OnImageLoaderFail(String imageUri, int errorCode) {
            }
        });
    }
}
