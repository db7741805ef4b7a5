/*
 * Overlays a RecyclerView that uses a LinearLayoutManager with a draggable fast-scroll handle and
 * a two-line date popup. setRecyclerView must be called first, since it stores the list and its
 * orientation and installs the scroll listener. Each scroll step shows the handle, places it at
 * the list's offset over its range, and re-posts a delayed hide that the Handler carries out.
 * Dragging the handle jumps the list to the item at the touched fraction of this view's length and
 * refreshes the handle and popup. Releasing hides the popup and restarts the hide delay.
 */
package com.seltanex.soltefen.views.upload.OnlineGallery.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;

public class RecyclerViewFastScroll extends FrameLayout {
    private static final long DELAYED = 1500;
    private static final int MSG_HIDE_HANDLE = 0;

    private TextView mDate1;

    private TextView mDate2;
    /**
     * Built in a field initialiser, so it uses the looper of the thread that constructs this view.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning true consumes every message.
            if (msg.what == MSG_HIDE_HANDLE) {
                RecyclerViewFastScroll.this.hideHandle();
            }
            return true;
        }
    });
    /**
     * Tracks the handle's visibility so showHandle and hideHandle only touch the view on a change,
     * and so isPointInside rejects touches while the handle is hidden.
     */
    private boolean mHandleShown;
    private float mLastX;
    private float mLastY;
    /**
     * Copied once in setRecyclerView; any value other than VERTICAL is handled as horizontal.
     */
    private int mOrientation;

    private View mPopupDate;
    private int mRange;
    private RecyclerView mRecyclerView;
    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerViewFastScroll.this.showHandle();
            // Removing first keeps one pending hide, timed from the latest scroll step.
            RecyclerViewFastScroll.this.mHandler.removeMessages(MSG_HIDE_HANDLE);
            RecyclerViewFastScroll.this.mHandler.sendEmptyMessageDelayed(MSG_HIDE_HANDLE, DELAYED);
            RecyclerViewFastScroll.this.refreshScrollHandle();
        }
    };
    private View mScrollHandle;

    public RecyclerViewFastScroll(Context context) {
        super(context);
        initial(context);
    }

    public RecyclerViewFastScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial(context);
    }

    public RecyclerViewFastScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initial(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on ACTION_DOWN outside the visible handle lets the touch reach
                // views below, and the rest of that gesture is not sent here.
                if (!isPointInside(event.getX(), event.getY())) {
                    return false;
                }
                this.mLastX = event.getX();
                this.mLastY = event.getY();
                // Cancels any pending hide so the handle stays up while it is dragged.
                this.mHandler.removeMessages(MSG_HIDE_HANDLE);
                this.mPopupDate.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.mHandler.sendEmptyMessageDelayed(MSG_HIDE_HANDLE, DELAYED);
                // INVISIBLE, so the popup keeps its place in the layout.
                this.mPopupDate.setVisibility(View.INVISIBLE);
                break;
            case MotionEvent.ACTION_MOVE:
                if (couldMove(event.getX(), event.getY())) {
                    int itemCount = this.mRecyclerView.getAdapter().getItemCount();
                    if (this.mOrientation == LinearLayoutManager.VERTICAL) {
                        // Maps the touch fraction to an item index, e.g. y 300 in a
                        // 1000-pixel-high view with 50 items gives 0.3 * 50 = 15.
                        this.mRecyclerView.scrollToPosition((int) ((event.getY() / getHeight()) * itemCount));
                    } else {
                        this.mRecyclerView.scrollToPosition((int) ((event.getX() / getWidth()) * itemCount));
                    }
                    this.mHandler.removeMessages(MSG_HIDE_HANDLE);
                    refreshScrollHandle();
                    refreshDate();
                    break;
                }
                break;
        }
        return true;
    }

    /**
     * Every constructor calls this, so the handle, popup and date fields are set before any other
     * method uses them.
     */
    private void initial(Context context) {
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.recycler_view_fast_scroll, this, true);
        this.mScrollHandle = findViewById(R.id.fast_scroll_handle);
        this.mPopupDate = findViewById(R.id.popupDate);
        this.mDate1 = (TextView) findViewById(R.id.date1);
        this.mDate2 = (TextView) findViewById(R.id.date2);
    }

    /**
     * The layout manager must be a LinearLayoutManager, or the cast throws.
     */
    public void setRecyclerView(RecyclerView rv) {
        this.mRecyclerView = rv;
        this.mOrientation = ((LinearLayoutManager) rv.getLayoutManager()).getOrientation();
        // setOnScrollListener holds a single listener, so this replaces any listener set the same
        // way on that list.
        rv.setOnScrollListener(this.mOnScrollListener);
    }

    private void showHandle() {
        if (!this.mHandleShown) {
            this.mHandleShown = true;
            this.mScrollHandle.setVisibility(View.VISIBLE);
        }
    }

    private void hideHandle() {
        // Hides only when the list is idle. If it is still scrolling, the next
        // onScrolled shows the handle again and re-posts the hide.
        if (this.mHandleShown && this.mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            this.mHandleShown = false;
            this.mScrollHandle.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Centres the handle on the given coordinate along the scroll axis, clamped inside this view;
     * for horizontal lists the argument is an x despite its name. E.g. height 1000, handle 100, y
     * 980: 980 - 50 = 930, clamped to 900.
     */
    private void setPosition(float y) {
        if (this.mOrientation == LinearLayoutManager.VERTICAL) {
            this.mScrollHandle.setY(getValueInRange(0, getHeight() - this.mScrollHandle.getHeight(), (int) (y - this.mScrollHandle.getHeight() / 2)));
            return;
        }
        this.mScrollHandle.setX(getValueInRange(0, getWidth() - this.mScrollHandle.getWidth(), (int) (y - this.mScrollHandle.getWidth() / 2)));
    }

    private int getValueInRange(int min, int max, int value) {
        // If max is below min, as when the handle is longer than this view, the result is max.
        return Math.min(Math.max(min, value), max);
    }

    private boolean isPointInside(float x, float y) {
        if (!this.mHandleShown) {
            return false;
        }
        return x >= this.mScrollHandle.getX() && x <= this.mScrollHandle.getWidth() + this.mScrollHandle.getX() && y >= this.mScrollHandle.getY() && y <= this.mScrollHandle.getHeight() + this.mScrollHandle.getY();
    }

    private boolean couldMove(float x, float y) {
        if (this.mOrientation == LinearLayoutManager.VERTICAL) {
            // The down position is not updated by moves, so once the finger is more than 5 pixels
            // from it, every later move in the gesture scrolls.
            if (Math.abs(y - this.mLastY) > 5.0f) {
                return true;
            }
            return false;
        } else if (Math.abs(x - this.mLastX) > 5.0f) {
            return true;
        } else {
            return false;
        }
    }

    private void refreshScrollHandle() {
        CustomRecyclerView rv = (CustomRecyclerView) this.mRecyclerView;
        if (this.mOrientation == LinearLayoutManager.VERTICAL) {
            this.mRange = rv.getVerticalRange();
            // E.g. offset 2000 of range 8000 in a 1000-pixel-high view places the handle centre at
            // 250.
            setPosition(((float) rv.getVerticalOffset() / this.mRange) * getHeight());
            return;
        }
        this.mRange = rv.getHorizontalRange();
        setPosition(((float) rv.getHorizontalOffset() / this.mRange) * getWidth());
    }

    private void refreshDate() {
        // The popup text changes only for adapters implementing RecyclerViewIndicator; with other
        // adapters it stays as it was.
        if (this.mRecyclerView.getAdapter() instanceof RecyclerViewIndicator) {
            RecyclerViewIndicator indicator = (RecyclerViewIndicator) this.mRecyclerView.getAdapter();
            View child = this.mRecyclerView.getChildAt(0);
            int position = this.mRecyclerView.getChildPosition(child);
            if (this.mOrientation == LinearLayoutManager.HORIZONTAL) {
                // Horizontal lists look two items past the first attached child, capped at the
                // last index: child position 7 with 9 items gives min(9, 8) = 8.
                position = Math.min(position + 2, this.mRecyclerView.getAdapter().getItemCount() - 1);
            }
            // Reads the first two entries, so getDateStrings must return at least two.
            String[] dates = indicator.getDateStrings(position);
            this.mDate1.setText(dates[0]);
            this.mDate2.setText(dates[1]);
        }
    }
}
