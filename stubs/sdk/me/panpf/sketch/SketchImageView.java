/*
 * Stand-in for me.panpf.sketch.SketchImageView of Sketch 2.x (not served): an ImageView that shows a
 * picture by URI (loaded with Glide, served) at its own size and lets it be zoomed (gesture-views'
 * GestureImageView, served), reporting the load to a DisplayListener.
 */
package me.panpf.sketch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import me.panpf.sketch.decode.ImageAttrs;
import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.DisplayListener;
import me.panpf.sketch.request.DisplayOptions;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;
import me.panpf.sketch.zoom.ImageZoomer;

/**
 * Shows pictures through Glide and zooms them through gesture-views' controller, so loading,
 * caching and gestures follow those libraries rather than Sketch's own pipeline and zoomer.
 */
public class SketchImageView extends GestureImageView {
    private final DisplayOptions mOptions = new DisplayOptions();
    private final ImageZoomer mZoomer;
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayListener mDisplayListener;
    private boolean mShowDownloadProgress;
    private boolean mLoading;

    public SketchImageView(Context context) {
        this(context, null);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mZoomer = new ImageZoomer(getController());
        mProgressPaint.setColor(Color.WHITE);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        setZoomEnabled(false);
    }

    public DisplayOptions getOptions() {
        return mOptions;
    }

    /**
     * Draws a turning arc over the view while the picture loads.
     */
    public void setShowDownloadProgressEnabled(boolean enabled) {
        mShowDownloadProgress = enabled;
        invalidate();
    }

    public void setDisplayListener(DisplayListener listener) {
        mDisplayListener = listener;
    }

    public void setZoomEnabled(boolean enabled) {
        getController().getSettings().setZoomEnabled(enabled).setDoubleTapEnabled(enabled).setPanEnabled(enabled);
    }

    public boolean isZoomEnabled() {
        return getController().getSettings().isZoomEnabled();
    }

    public ImageZoomer getZoomer() {
        return mZoomer;
    }

    /**
     * Shows the picture at uri (http(s), file path or content URI); a picture still loading is given
     * up.
     */
    public void displayImage(String uri) {
        if (mLoading && mDisplayListener != null) mDisplayListener.onCanceled(CancelCause.REPLACED);
        mLoading = true;
        invalidate();
        if (mDisplayListener != null) mDisplayListener.onStarted();
        RequestOptions options = new RequestOptions().override(Target.SIZE_ORIGINAL);
        if (mOptions.getErrorImage() != 0) options = options.error(mOptions.getErrorImage());
        Glide.with(getContext()).load(uri).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                mLoading = false;
                invalidate();
                if (mDisplayListener != null) mDisplayListener.onError(ErrorCause.LOAD_FAILED);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                mLoading = false;
                invalidate();
                if (mDisplayListener != null) {
                    mDisplayListener.onCompleted(resource, ImageFrom.of(dataSource),
                            new ImageAttrs(resource.getIntrinsicWidth(), resource.getIntrinsicHeight()));
                }
                return false;
            }
        }).into(this);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The arc here turns whenever a load runs, local or remote, and shows no amount; Sketch
        // draws download progress only for pictures fetched over the network, reflecting how much
        // has arrived.
        if (!mLoading || !mShowDownloadProgress) return;
        float radius = Math.min(getWidth(), getHeight()) / 10f;
        float startAngle = (SystemClock.uptimeMillis() / 3) % 360;
        canvas.drawArc(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius,
                startAngle, 90, false, mProgressPaint);
        postInvalidateOnAnimation();
    }
}
