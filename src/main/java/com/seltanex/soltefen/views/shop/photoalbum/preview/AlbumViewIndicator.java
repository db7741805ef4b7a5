/*
 * Draws a horizontal track with a labelled thumb that marks the current page of an attached
 * AlbumView, and lets the user drag the thumb to pick a page. setAlbumView must be called first;
 * until then, or while the album has no pages, nothing is drawn and touches are not consumed.
 * During page animations the album's listener callbacks move the thumb to mCurrentPage plus the
 * fractional mPositionOffset. While dragging, onDraw follows the finger instead, and on release
 * the chosen page is pushed back through setCurrentIndex and the OnMoveDoneListener is told.
 */
package com.seltanex.soltefen.views.shop.photoalbum.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;

public class AlbumViewIndicator extends AppCompatImageView implements AlbumView.AlbumAnimationListener {

    private static final int INVALID_POINTER = -1;

    private AlbumView mAlbumView;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Drawable mBackground;
    private Drawable mBlock;
	
	private final Rect mDest = new Rect();
	
    /**
     * Fraction of the way to the next page, added to mCurrentPage to place the thumb; reset to 0
     * at animation end and during drags.
     */
    private float mPositionOffset;
    private int mCurrentPage;
	
	private String mText;
	
	private int upOffset = 0;//按下时滑块上移的偏移量
	/**
	 * Only used to set the track's height from the bottom edge; thumb height in onDraw uses a
	 * separate 22dp literal.
	 */
	private int thumbHeight;
	private int blockWidth;

    public AlbumViewIndicator(Context context) {
        this(context, null);
    }

    public AlbumViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumViewIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In a layout preview the app's resource helpers are skipped, and the view draws nothing
        // because no album is attached.
        if (isInEditMode()) {
            return;
        }

        mPaint.setColor(ResourceUtils.getColorResource(R.color.grey_13));
        mPaint.setTextSize(ResourceUtils.getDimension(R.dimen.font_size_caption_2));
        mTextPaint.setTextSize(ResourceUtils.getDimension(R.dimen.font_size_caption_2));
		
		thumbHeight = DeviceUtils.dpToPx(22);
        blockWidth = DeviceUtils.dpToPx(48);
		// Starts on the cover label, matching page 0.
		mText = Global.getString(R.string.photo_album_cover);
    }

    /**
     * True from the first ACTION_MOVE until up or cancel; makes onDraw place the thumb at moveX
     * rather than from the page position.
     */
    private boolean isMoving;
    private float moveX;

    public void setMoveDoneListener(OnMoveDoneListener mMoveDoneListener) {
        this.moveDoneListener = mMoveDoneListener;
    }

    private OnMoveDoneListener moveDoneListener;

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAlbumView == null) {
            return;
        }

        final int count = mAlbumView.getPageCount();
        if (count == 0) {
            return;
        }

        // Drawables are loaded on the first real draw and kept for later frames.
        if (mBackground == null) {
            mBackground = getContext().getResources().getDrawable(R.drawable.bg_photo_album_progress);
            mBlock = getContext().getResources().getDrawable(R.drawable.icon_photo_album_progress_button);
        }

        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
		
		mDest.left = paddingLeft;
        mDest.right = getWidth() - paddingRight;
		// The track is a band 2dp tall centred thumbHeight / 2 above the bottom edge.
		mDest.top = getHeight() - DeviceUtils.dpToPx(1) - thumbHeight / 2;
        mDest.bottom = getHeight()+ DeviceUtils.dpToPx(1)  - thumbHeight / 2;

        mBackground.setBounds(mDest);
        mBackground.draw(canvas);

        // Keeps the dragged thumb inside the padding: its left edge at least paddingLeft and its
        // right edge at most width minus paddingRight.
        if(isMoving){
            if (moveX < paddingLeft) {
                moveX = paddingLeft;
            } else if (moveX > getWidth() - paddingRight - blockWidth) {
                moveX = getWidth() - paddingRight - blockWidth;
            }
            mDest.left = (int) moveX;
            mDest.right = mDest.left + blockWidth;
            mDest.top = getHeight() - DeviceUtils.dpToPx(22) - upOffset;
            mDest.bottom = getHeight() - upOffset;
            mBlock.setBounds(mDest);
            mBlock.draw(canvas);
            int x = mDest.left;
            // mDest is reused here as the output of getTextBounds, so the thumb's left edge is
            // saved in x beforehand.
            mTextPaint.getTextBounds(mText, 0, mText.length(), mDest); //返回包含文本宽度的边界
            x += (blockWidth - mDest.width()) / 2;  //文本的起始点 = 开始位置 + (背景宽度 - 文本宽度) / 2
            // Baseline sits half the thumb drawable's height above the bottom plus 4dp, and rises
            // with upOffset along with the thumb.
            int y = getHeight()-mBlock.getIntrinsicHeight()/2 + DeviceUtils.dpToPx(4) - upOffset;
            canvas.drawText(mText, x, y, mPaint);
        }else {
            // Spreads pages over the usable width plus 10dp; with density 1, width 500, no
            // padding, count 20, page 5 and offset 0.5: 462 / 20 * 5.5 = 127.05, so offset 127,
            // then clamped to 0..452.
            int offset = (int) ((float) (getWidth() - paddingRight - paddingLeft - blockWidth + DeviceUtils.dpToPx(10)) / count * (mCurrentPage + mPositionOffset));
            if (offset < paddingLeft) {
                offset = paddingLeft;
            } else if (offset > getWidth() - paddingRight - blockWidth) {
                offset = getWidth() - paddingRight - blockWidth;
            }
            mDest.left = offset;
            mDest.right = mDest.left + blockWidth;
            mDest.top = getHeight() - DeviceUtils.dpToPx(22) - upOffset;
            mDest.bottom = getHeight()-upOffset;
            mBlock.setBounds(mDest);
            mBlock.draw(canvas);


            int x = mDest.left;
            mTextPaint.getTextBounds(mText, 0, mText.length(), mDest); //返回包含文本宽度的边界
            x += (blockWidth - mDest.width()) / 2;  //文本的起始点 = 开始位置 + (背景宽度 - 文本宽度) / 2
            int y = getHeight()-mBlock.getIntrinsicHeight()/2 + DeviceUtils.dpToPx(4) - upOffset;
            canvas.drawText(mText, x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Lets the base view consume the event first, for example when it is clickable.
        if (super.onTouchEvent(ev)) {
            return true;
        }

        if (mAlbumView == null) {
            return false;
        }
        final int count = mAlbumView.getPageCount();
        if (count == 0) {
            return false;
        }

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {

                // Accepts a press only within getHeight() pixels of the thumb's proportional spot;
                // width 500, count 20, page 5 gives 125, so with height 60 presses from 65 to 185
                // start a drag and others return false so the gesture is not taken.
                float pointX = getWidth() * ((mCurrentPage + mPositionOffset) / count);
                if (Math.abs(ev.getX() - pointX) > getHeight()) {
                    return false;
                }
                upOffset = DeviceUtils.dpToPx(40);
                postInvalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                // Maps finger x to a page index clamped to 1..count-1; x 250, width 500, count 20
                // gives round(10) = 10, label "17/37", and mCurrentPage 9.
                int index = Math.round(ev.getX() / (getWidth() - getPaddingLeft() - getPaddingRight()) * count);
                isMoving = true;
                // Centres the thumb under the finger.
                moveX = ev.getX() - blockWidth/2.f;
                if (index > count - 1) {
                    index = count -1;
                } else if(index < 1) {
                    index = 1;
                }
                mPositionOffset = 0;
                if (index >= count - 1) {
                    mText = Global.getString(R.string.photo_album_back_cover);
                } else if(index == 1) {
                    mText = Global.getString(R.string.photo_album_flyleaf_front);
                }else {
                    // Pages between the front flyleaf and back cover are numbered 2 * index - 3.
                    mText = "" + (index * 2 - 3) + "/37";
                }
                mCurrentPage = index - 1;
                postInvalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Also runs on a tap with no move, in which case the album is set to the page it
                // already shows.
                mAlbumView.setCurrentIndex(mCurrentPage);
                if(moveDoneListener != null) {
                    moveDoneListener.moveDone();
                }
                isMoving = false;
                upOffset = 0;
                postInvalidate();

                break;
            }
        }

        // Returning true after an accepted press is what keeps the move and up events coming to
        // this view.
        return true;
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        // Labels here go by page, not drag index: page 0 is the cover, page count-1 or more is the
        // back cover (checked before page 1, so with two pages page 1 shows the back cover), page
        // 1 is the front flyleaf, and page 5 shows "7/37".
        mCurrentPage = mAlbumView.getCurrentPage();
        mPositionOffset = 0;
        int count = mAlbumView.getPageCount();
        if(mCurrentPage == 0) {
            mText = Global.getString(R.string.photo_album_cover);
        }else if(mCurrentPage >= count-1) {
            mText = Global.getString(R.string.photo_album_back_cover);
        }else if(mCurrentPage == 1) {
            mText = Global.getString(R.string.photo_album_flyleaf_front);
        }
        else{
            mText = "" + (mCurrentPage * 2 - 3) + "/37";
        }
        postInvalidate();
    }

    @Override
    public void onAnimationRunning() {
        // Copies the album's in-progress offset so the thumb slides between pages as the animation
        // runs.
        mPositionOffset = mAlbumView.getPosOffset();
        postInvalidate();
    }

    /**
     * Registers this view as the album's animation listener, which drives the thumb from then on.
     */
    public void setAlbumView(AlbumView albumView) {
        mAlbumView = albumView;
        mAlbumView.setAnimationListener(this);
        postInvalidate();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only the page index comes back; offset and label keep their current values until the
        // next animation end or drag.
        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        mCurrentPage = ss.currentPage;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);

        ss.currentPage = mCurrentPage;
        return ss;
    }

    /**
     * Writes the page index after the base state, and the Parcel constructor reads it back in that
     * same order.
     */
    static class SavedState extends View.BaseSavedState {
        int currentPage;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Called after every handled up or cancel, once the album has been told the new page.
     */
    public interface OnMoveDoneListener {
        void moveDone();
    }
}
