/*
 * Lets a ViewPager be dragged past its first or last page, sliding the whole pager sideways and
 * reporting that offset and any completed overscroll to a THScrollListener. onInterceptTouchEvent
 * records the press position on ACTION_DOWN, and onTouchEvent then measures each drag from it.
 * Middle pages, an empty or missing adapter, or a disabled flag fall through to normal paging. On
 * a long enough release, the pager settles at half the maximum drag and asks the listener for the
 * next or previous page. Otherwise it animates back to zero and refreshes the adapter.
 */
package com.seltanex.soltefen.views.album.big;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.seltanex.soltefen.helper.DeviceUtils;

public class AlbumBigPhotoViewPager extends ViewPager {
    /**
     * Largest raw drag counted, in pixels; the view moves two thirds of it and settles at half of
     * it after a page request.
     */
    public static final int MAX_DRAG_LENGTH = DeviceUtils.dpToPx(180f);

    private THScrollListener mTHScrollListener;

    /**
     * Raw drag, in pixels, that a release must exceed to request another page.
     */
    private final int TO_OTHER_PAGE_DISTANCE = DeviceUtils.dpToPx(80.f);

    /**
     * Raw screen coordinates of the last ACTION_DOWN, set in onInterceptTouchEvent.
     */
    float pressX;
    float pressY;

    /**
     * When false, edge drags are not taken over and the pager pages normally.
     */
    private boolean canScrollToChangeable = true;

    public AlbumBigPhotoViewPager(Context context) {
        super(context);
    }

    public AlbumBigPhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScrollToChangeable(boolean canScrollToChangeable) {
        this.canScrollToChangeable = canScrollToChangeable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int currentItem = getCurrentItem();
        // Only the edge pages are handled below; with five pages, for example, items 1 to 3 go
        // straight to the standard pager.
        if(getAdapter() == null || getAdapter().getCount() < 1 || !canScrollToChangeable
                || (currentItem > 0 && currentItem < getAdapter().getCount() - 1)) {
            return super.onTouchEvent(ev);
        }
        // A single page is both first and last, so drags in both directions are taken over.
        if(getAdapter().getCount() == 1) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE: {
                    float x = ev.getRawX() - pressX;
                    if(x > MAX_DRAG_LENGTH) {
                        x = MAX_DRAG_LENGTH;
                    } else if(x < -MAX_DRAG_LENGTH) {
                        x = -MAX_DRAG_LENGTH;
                    }
                    // The drag is clamped to 180dp each way and moved at two thirds, so a 300dp
                    // drag gives 120dp of translation.
                    setTranslationX(x * 2f / 3f);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Zero translation means no overscroll happened, so the release belongs to the
                    // standard pager.
                    if(getTranslationX() != 0) {
                        float dx = ev.getRawX() - pressX;
                        if(Math.abs(dx) > TO_OTHER_PAGE_DISTANCE) {
                            if(mTHScrollListener != null) {
                                // A rightward drag asks for the next page and a leftward one for
                                // the previous page, settling at plus or minus 90dp.
                                if(dx > 0) {
                                    animate().translationX(MAX_DRAG_LENGTH / 2).start();
                                    mTHScrollListener.onTHScrollToNextPage();
                                } else {
                                    animate().translationX(-MAX_DRAG_LENGTH / 2).start();
                                    mTHScrollListener.onTHScrollToPreviousPage();
                                }
                            }
                        } else {
                            // Releases within 80dp spring back.
                            resetLoadingState();
                        }
                        return true;
                    } else {
                        return super.onTouchEvent(ev);
                    }
                }
                default: {
                    return super.onTouchEvent(ev);
                }
            }
        }

        if(currentItem == 0) {// First page: only a rightward drag is taken over
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float x = ev.getRawX() - pressX;
                    if(x > MAX_DRAG_LENGTH) {
                        x = MAX_DRAG_LENGTH;
                    }
                    // Leftward drags on the first page are left to the pager, which pages normally
                    // to the second item.
                    if(x >= 0) {
                        setTranslationX(x * 2f / 3f);
                        return true;
                    } else {
                        return super.onTouchEvent(ev);
                    }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if(getTranslationX() != 0) {
                        if(ev.getRawX() - pressX > TO_OTHER_PAGE_DISTANCE) {
                            animate().translationX(MAX_DRAG_LENGTH / 2).start();
                            if(mTHScrollListener != null) {
                                mTHScrollListener.onTHScrollToNextPage();
                            }
                        } else {
                            resetLoadingState();
                        }
                        return true;
                    } else {
                        return super.onTouchEvent(ev);
                    }
                default:
                    return super.onTouchEvent(ev);
            }
        } else {
            // Reached only for the last page of several, as the mirror image: only leftward drags
            // are taken over, and a long one asks for the previous page.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float x = ev.getRawX() - pressX;
                    if(x < -MAX_DRAG_LENGTH) {
                        x = -MAX_DRAG_LENGTH;
                    }
                    if(x <= 0) {
                        setTranslationX(x * 2f / 3f);
                        return true;
                    } else {
                        return super.onTouchEvent(ev);
                    }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if(getTranslationX() != 0) {
                        if(ev.getRawX() - pressX < -TO_OTHER_PAGE_DISTANCE) {
                            animate().translationX(-MAX_DRAG_LENGTH / 2).start();
                            if(mTHScrollListener != null) {
                                mTHScrollListener.onTHScrollToPreviousPage();
                            }
                        } else {
                            resetLoadingState();
                        }
                        return true;
                    } else {
                        return super.onTouchEvent(ev);
                    }
                default:
                    return super.onTouchEvent(ev);
            }
        }
    }

    public void setTHScrollListener(THScrollListener listener) {
        this.mTHScrollListener = listener;
    }

    @Override
    public void setTranslationX(float translationX) {
        super.setTranslationX(translationX);
        if(mTHScrollListener != null) {
            mTHScrollListener.onTHScrollTo(translationX);
        }
    }

    /**
     * Does nothing when already at rest; otherwise slides back to zero and refreshes the adapter's
     * pages.
     */
    public void resetLoadingState() {
        if(getTranslationX() != 0) {
            animate().translationX(0).start();
            getAdapter().notifyDataSetChanged();
        }
    }
    /**
     * Same as resetLoadingState but jumps to zero without animation, so the listener sees
     * onTHScrollTo(0).
     */
    public void resetLoadingStateNow() {
        if(getTranslationX() != 0) {
            setTranslationX(0);
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded here because intercept sees ACTION_DOWN even when a child then consumes it,
            // which gives onTouchEvent a starting point.
            pressX = ev.getRawX();
            pressY = ev.getRawY();
        }
        // If the standard intercept throws, the error is swallowed and the pager intercepts the
        // gesture.
        boolean inst = true;
        try{
            inst = super.onInterceptTouchEvent(ev);
        }catch (Throwable e){}
        return inst;
    }

    /**
     * onTHScrollTo receives the pager's translation in pixels, not a scroll offset.
     */
    public interface THScrollListener {
        void onTHScrollTo(float scrollX);
        void onTHScrollToPreviousPage();
        void onTHScrollToNextPage();
    }
}
