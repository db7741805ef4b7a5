/* Stand-in for the patched PhotoView fork (uk.co.senab.photoview) the app was built with; the served
 * PhotoView 1.2.4 lacks the fork's members (OnViewTouchListener, getSuppMatrix, postSuppMatrix). An
 * ImageView that pans and pinch-zooms its picture with Android's own gesture detectors. */
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture is drawn with a base matrix that fits it to the view by the scale type (FIT_CENTER
 * or CENTER_CROP), followed by the supplementary matrix that the user's pans and zooms, or
 * postSuppMatrix, change. The picture is kept over the view where it is larger and centred where
 * it is smaller. A new picture starts with no supplementary change.
 */
public class PhotoView extends ImageView {
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private ScaleType mPhotoScaleType;
    private float mMinScale = 1f;
    private float mMaxScale = 3f;
    private boolean mZoomable = true;
    private boolean mAllowParentInterceptOnEdge = true;
    private boolean mTouched;
    private PhotoViewAttacher.OnViewTapListener mViewTapListener;
    private PhotoViewAttacher.OnViewTouchListener mViewTouchListener;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (mPhotoScaleType == null) {
            mPhotoScaleType = ScaleType.FIT_CENTER;
        }
        super.setScaleType(ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                float target = Math.max(mMinScale, Math.min(mMaxScale, scale * factor));
                factor = target / scale;
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // ImageView's constructor calls this for android:scaleType before the fields are set.
        if (scaleType != ScaleType.MATRIX) {
            mPhotoScaleType = scaleType;
            if (mSuppMatrix != null) {
                updateBaseMatrix();
            }
        }
    }

    @Override
    public ScaleType getScaleType() {
        return mPhotoScaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mSuppMatrix != null) {
            mSuppMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public void setOnViewTouchListener(PhotoViewAttacher.OnViewTouchListener listener) {
        mViewTouchListener = listener;
    }

    public void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
    }

    public void setMaximumScale(float maximumScale) {
        mMaxScale = maximumScale;
    }

    /** false keeps the parent from taking the touch when the picture is dragged to its edge. */
    public void setAllowParentInterceptOnEdge(boolean allow) {
        mAllowParentInterceptOnEdge = allow;
    }

    /** A copy of the supplementary matrix. */
    public Matrix getSuppMatrix() {
        return new Matrix(mSuppMatrix);
    }

    /** Applies matrix after the current supplementary matrix. */
    public void postSuppMatrix(Matrix matrix) {
        mSuppMatrix.postConcat(matrix);
        applyMatrix();
    }

    /** The zoom of the supplementary matrix, 1 when unzoomed. */
    public float getScale() {
        float[] v = new float[9];
        mSuppMatrix.getValues(v);
        return (float) Math.sqrt(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y] * v[Matrix.MSKEW_Y]);
    }

    /** Where the picture is drawn, in view coordinates, or null without a picture. */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix().mapRect(mDisplayRect);
        return new RectF(mDisplayRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mZoomable || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouched = true;
                if (!mAllowParentInterceptOnEdge && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouched) {
                    mTouched = false;
                    if (mViewTouchListener != null) {
                        mViewTouchListener.onViewTouch(this);
                    }
                }
                break;
            default:
                break;
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private Matrix drawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        mBaseMatrix.reset();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            float scale = mPhotoScaleType == ScaleType.CENTER_CROP
                    ? Math.max(vw / dw, vh / dh) : Math.min(vw / dw, vh / dh);
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
        }
        applyMatrix();
    }

    /** Keeps the picture over the view where it is larger and centred where it is smaller. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null && getWidth() > 0) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix().mapRect(rect);
            float vw = getWidth(), vh = getHeight();
            float dx = rect.width() <= vw ? (vw - rect.width()) / 2f - rect.left
                    : rect.left > 0 ? -rect.left : rect.right < vw ? vw - rect.right : 0;
            float dy = rect.height() <= vh ? (vh - rect.height()) / 2f - rect.top
                    : rect.top > 0 ? -rect.top : rect.bottom < vh ? vh - rect.bottom : 0;
            mSuppMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix());
    }
}
