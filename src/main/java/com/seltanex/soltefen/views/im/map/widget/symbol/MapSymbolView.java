package com.seltanex.soltefen.views.im.map.widget.symbol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.FrameLayout;

/**
 * A view that is never attached: it is laid out off screen and drawn into a bitmap, which becomes the icon of a
 * map marker. Subclasses call refresh whenever their content (text, a loaded picture) changes.
 */
public abstract class MapSymbolView extends FrameLayout {
    /** Gets each new icon. */
    public interface OnReadyListener {
        void onReady(Bitmap bitmap);
    }

    /** Largest width and height of the icon in px; 0 lets the content decide. */
    protected int size;
    private OnReadyListener onReadyListener;

    public MapSymbolView(Context context) {
        super(context);
    }

    public void setOnReadyListener(OnReadyListener listener) {
        onReadyListener = listener;
    }

    public void refresh() {
        int spec = size > 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(spec, spec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width <= 0 || height <= 0 || onReadyListener == null) {
            return;
        }
        layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        onReadyListener.onReady(bitmap);
    }
}
