/*
 * Shows an image view that can paint a white filled circle behind its drawable. It loads circular
 * avatars through ImageLoaderHelper from a URL or a contact id, and falls back to a resource id.
 */
package com.seltanex.soltefen.widgets;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;

public class ImagePlus extends AppCompatImageView {
    /**
     * When true, onDraw paints a white circle before drawing the image.
     */
    boolean needBg = false;
    Paint paint;

    public ImagePlus(Context context) {
        this(context, null);
    }

    public ImagePlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (needBg) {
                // Created once on first use and reused on later draws.
                if (paint == null) {
                    paint = new Paint();
                    paint.setDither(true);
                    paint.setAntiAlias(true);
                    paint.setColor(Color.WHITE);
                }
                // Centered circle with radius half the canvas width, so a non-square view gets a
                // circle sized by its width.
                canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2,
                        canvas.getWidth() / 2, paint);
            }
            super.onDraw(canvas);
        } catch (Exception e) {

        }
    }

    /**
     * Sets a drawable as the content of this ImagePlus.
     *
     * @param drawableUrl the drawable to set
     */
    public void setImageDrawableAvatar(String drawableUrl, int defaultResId) {
		setImageDrawableAvatar(null, drawableUrl, defaultResId);
    }
	
	/**
	 * A non-empty url is loaded as a circle with defaultResId as its fallback; a null or empty url
	 * shows defaultResId directly.
	 */
	public void setImageDrawableAvatar(String localPath, String url, int defaultResId) {
        if(!TextUtils.isEmpty(url)){
            //Set by network
            ImageLoaderHelper.getInstance().showCircle(url, this, defaultResId);
        }
        else{
            //Set by resource id
            setImageResource(defaultResId);
        }
    }

    public void setImageDrawableAvatar(long contactId) {
        // Builds the contact's content URI, e.g. id 42 gives the contacts URI with "/42" appended,
        // and loads it with the male avatar as fallback.
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        if (uri != null) {
            ImageLoaderHelper.getInstance().showCircle(uri.toString(), this, R.drawable.avatar_male);
        }
    }
}
