/*
 * ConstraintLayout that clips its drawn children to the alpha of a mask drawable read from its
 * styled attributes. After each measure pass the drawable is rendered into a bitmap the size of
 * the view. On draw, the children are painted into an offscreen layer and the bitmap is then drawn
 * over it with DST_IN, which keeps child pixels only where the mask is opaque. With no mask bitmap
 * the children draw unchanged.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.seltanex.soltefen.R;

public class MaskConstraintLayout extends ConstraintLayout {

    private Drawable maskDrawable;
    private Bitmap maskBmp;
    private Paint paint;
    private PorterDuffXfermode xfermode;

    public MaskConstraintLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public MaskConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public MaskConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    private void init(Context c, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = c.obtainStyledAttributes(attrs, R.styleable.MaskConstraintLayout);
        // Index 0 of the MaskConstraintLayout styleable. When the attribute is absent this is
        // null, which leaves maskBmp null and turns masking off.
        maskDrawable = ta.getDrawable(0);
        ta.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The mask is rebuilt on every measure so that its bitmap follows the measured size.
        createMaskBmp();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The offscreen layer confines DST_IN to this view's children, so content already drawn
        // beneath the view is untouched.
        int layerId = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), 0xFF, Canvas.ALL_SAVE_FLAG);

        super.dispatchDraw(canvas);

        if( maskBmp != null ) {
            paint.setXfermode(xfermode);
            canvas.drawBitmap(maskBmp, 0, 0, paint);
        }

        canvas.restoreToCount(layerId);
    }

    private void createMaskBmp() {
        // A bitmap cannot be created with zero width or height, so such measures are skipped and
        // any earlier maskBmp is kept.
        if( getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0 ) {
            return;
        }
        // Only nine-patch, bitmap and gradient drawables produce a mask, each stretched to the
        // full measured size. Any other drawable type leaves maskBmp unchanged.
        if( maskDrawable instanceof NinePatchDrawable ) {
            maskBmp = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(maskBmp);
            maskDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            maskDrawable.draw(canvas);
        }

        else if( maskDrawable instanceof BitmapDrawable ) {
            maskBmp = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(maskBmp);
            maskDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            maskDrawable.draw(canvas);
        }
        else if( maskDrawable instanceof GradientDrawable ) {
            maskBmp = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(maskBmp);
            maskDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            maskDrawable.draw(canvas);
        }
    }
}
