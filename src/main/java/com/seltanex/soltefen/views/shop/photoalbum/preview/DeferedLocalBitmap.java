/*
 * Builds a 512x512 ARGB texture: a shadow drawable placed according to shadowType, with the page
 * image stretched over it and inset 10 px on every side. The image comes from the album template's
 * cached file for the URL that matches resID when one exists, else from the bundled resource resID
 * itself.
 */
package com.seltanex.soltefen.views.shop.photoalbum.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.views.shop.photoalbum.PhotoAlbumDataHelper;

import java.io.File;

public class DeferedLocalBitmap implements DeferedBitmap {
    /**
     * Shadow placement: LEFT leaves the right 10 px uncovered, RIGHT the left 10 px, FULL covers
     * the whole bitmap; any other value leaves the drawable's bounds as they are.
     */
    public static final int SHADOW_LEFT = 0;
    public static final int SHADOW_RIGHT = 1;
    public static final int SHADOW_FULL = 2;
    
    private final int resID;
    private final int shadowType;
    private final Context context;
    private final BitmapFactory.Options options;

    /**
     * Shared album data, read on each get for the template; DeferedCoverBitmap reads it too.
     */
    protected PhotoAlbumDataHelper mDataHelper = PhotoAlbumDataHelper.getInstance();

    public DeferedLocalBitmap(Context context, int resID, int shadowType) {
        this.context = context;
        this.resID = resID;
        this.shadowType = shadowType;
        options = new BitmapFactory.Options();
        // inScaled false decodes at native pixel size, without density scaling.
        options.inScaled = false;
    }

    @Override
    public Bitmap get(RemoteLoadingListener photoChangeListener) {
        // A new bitmap on every call, handed to the caller.
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bitmap);
        Rect src = new Rect();
        Rect dst = new Rect();
        Drawable shadow = ResourceUtils.getDrawable(R.drawable.bg_album_shadow);
        Bitmap bmp = null;

        if (mDataHelper.getTemplate() != null) {
            String url = null;

            // resID chooses the template description field; the standard and plain variants of
            // each image map to the same field, and an unmatched resID leaves url null.
            switch (resID) {
                case R.drawable.image_album_standard_preview_left:
                case R.drawable.image_album_preview_left: {
                    url = mDataHelper.getTemplate().description.left;
                    break;
                }
                case R.drawable.image_album_preview_right:
                case R.drawable.image_album_standard_preview_right: {
                    url = mDataHelper.getTemplate().description.right;
                    break;
                }
                case R.drawable.image_album_preview_front:
                case R.drawable.image_album_standard_preview_front: {
                    url = mDataHelper.getTemplate().description.front;
                    break;
                }
                case R.drawable.image_album_preview_back:
                case R.drawable.image_album_standard_preview_back: {
                    url = mDataHelper.getTemplate().description.back;
                    break;
                }
            }

            File imgFile = ImageLoaderHelper.getInstance().getBmpFileFromCustomCache(url);
            if (imgFile != null) {
                bmp = BitmapFactory.decodeFile(imgFile.getPath(), options);
            }
        }

        // Falls back to the bundled resource when there is no template, no cached file, or
        // decodeFile returned null.
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(context.getResources(), resID, options);
        }

        src.set(0, 0, bmp.getWidth(), bmp.getHeight());

        // dst spans 10..502 on both axes, so the image is scaled to 492x492 whatever its aspect
        // ratio, leaving a 10 px border where the shadow shows.
        dst.set(10, 10, 512 - 10, 512 - 10);

        if (bitmap != null && !bitmap.isRecycled()) {
            switch (shadowType) {
                case SHADOW_LEFT: {
                    shadow.setBounds(0, 0, bitmap.getWidth() - 10, bitmap.getHeight());
                    break;
                }
                case SHADOW_RIGHT: {
                    shadow.setBounds(10, 0, bitmap.getWidth(), bitmap.getHeight());
                    break;
                }
                case SHADOW_FULL: {
                    shadow.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    break;
                }
            }
        }

        // Shadow drawn first, so the image covers all of it but the border.
        shadow.draw(c);
        c.drawBitmap(bmp, src, dst, null);

        // The source image is recycled after being copied in; only the new bitmap is returned.
        bmp.recycle();

        return bitmap;
    }
}
