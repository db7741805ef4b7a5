/*
 * A panel that takes the soft keyboard's place. It starts hidden, loads the emoji on a background
 * thread, pages them with ViewPager2 and forwards clicks to an EmojiKeyboardClick. show and hide
 * swap it with the soft keyboard. A global layout listener, registered only while attached, hides
 * the panel when the soft keyboard appears. The same listener measures the notification bar height
 * while the keyboard is hidden, then the keyboard height the first time it shows, and
 * showEmojiKeyboardView uses that to size the pager.
 */
package com.soltefen.emojikeyboardlibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.soltefen.emojikeyboardlibrary.adapter.EmojiKeyboardVPAdapter;

import java.util.List;

public class EmojiKeyboardView extends LinearLayout implements View.OnClickListener {

    private EmojiKeyboardVPAdapter mVPAdapter;
    private List<String> mEmojis;
    private ViewPager2 mVP;
    /**
     * Both are pixel sizes that stay 0 until measured; mKeyboardHeight can also be preset through
     * setKeyboardHeight.
     */
    private int mNotificationBarHeight;
    private int mKeyboardHeight;
    private EmojiKeyboardClick mListener;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    public EmojiKeyboardView(Context context) {
        super(context);
        init();
    }

    public EmojiKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Hidden until show() is called.
        setVisibility(View.GONE);
        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);
        inflate(getContext(), R.layout.emoji_keyboard_view, this);
        setBackgroundColor(Color.parseColor("#D0D3DD"));

        findViewById(R.id.emoji_keyboard_delete_btn).setOnClickListener(this);
        findViewById(R.id.emoji_send_btn).setOnClickListener(this);

        mVP = findViewById(R.id.emoji_keyboard_vp);
        mVPAdapter = new EmojiKeyboardVPAdapter(this);
        mVP.setAdapter(mVPAdapter);

        // The asset is read off the main thread, and the adapter update is posted back to the main
        // looper. If nothing loads, the pager is left with no data.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mEmojis = EmojiKeyboardDataProvider.getInstance().getData(getContext());
                if (mEmojis == null || mEmojis.size() < 1) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mVPAdapter.setData(EmojiKeyboardDataProvider.getInstance());
                    }
                });
            }
        }).start();


        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int rootViewHeight = getRootView().getHeight();
                int height = getHeight();
                int displayHeight = getResources().getDisplayMetrics().heightPixels;
                Rect rect = new Rect();
                // Without an Activity the frame stays at bottom = displayHeight, so the check
                // below gets -softButtons and never sees the keyboard.
                rect.bottom = displayHeight;
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                }
                int softButtongBarHeight = getSoftButtonsBarHeight();
                // Example: display 2000 px, no button bar, visible frame ending at 1200 gives 800
                // > 0, so the soft keyboard counts as showing.
                boolean isSoftShowing = displayHeight - softButtongBarHeight - rect.bottom > 0;
                if (isSoftShowing) {
                    if (isShowing()) {
                        hide(null);
                    }
                    // Needs the notification bar measured first, while the keyboard was hidden.
                    // Example: 2000 - frame height 1140 - bar 60 = keyboard 800 px. It is measured
                    // only once.
                    if (mNotificationBarHeight > 0 && mKeyboardHeight == 0) {
                        mKeyboardHeight = displayHeight - rect.height() - mNotificationBarHeight;
                    }
                } else {
                    if (mNotificationBarHeight == 0) {
                        // With the keyboard hidden, the frame is short of the display by only the
                        // top inset: a 1940 px frame on a 2000 px display gives 60.
                        mNotificationBarHeight = displayHeight - rect.height();
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.emoji_keyboard_delete_btn) {
            if (mListener != null) {
                mListener.onEmojiDelete();
            }
        } else if (id == R.id.emoji_send_btn) {
            if (mListener != null) {
                mListener.onEmojiSend();
            }
        } else {
            if (mListener != null) {
                mListener.onEmojiSelected((String) v.getTag());
            }
        }
    }

    public void show(EditText editText) {

        // The soft keyboard is dismissed first, and the panel appears 300 ms later so the two do
        // not overlap.
        if (isSoftShowing()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showEmojiKeyboardView();
                }
            }, 300);
        } else {
            showEmojiKeyboardView();
        }
    }

    private void showEmojiKeyboardView() {
        if (mKeyboardHeight > 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVP.getLayoutParams();
            // The pager is set to the keyboard height less 50dp. At density 3 that is 150 px, so
            // an 800 px keyboard gives a 650 px pager. With no known height, the layout's own
            // height is kept.
            int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            layoutParams.height = mKeyboardHeight - offset;
            mVP.setLayoutParams(layoutParams);
        }
        setVisibility(View.VISIBLE);
        if (mListener != null) {
            mListener.onEmojiKeyboardShowOrHide(true);
        }
    }

    public void hide(EditText editText) {

        // A null editText, as passed by the layout listener, only hides the panel without asking
        // for the soft keyboard.
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
        setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onEmojiKeyboardShowOrHide(false);
        }
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Compares the decor view height, less the button bar, with the bottom of the visible frame.
     * Any nonzero difference counts as showing, unlike the listener's "> 0" check. A non-Activity
     * context always gives false.
     */
    private boolean isSoftShowing() {

        //获取当前屏幕的高度
        if (getContext() instanceof Activity) {
            int screenHeight = ((Activity) getContext()).getWindow().getDecorView().getHeight();
            //获取View可见区域
            Rect rect = new Rect();
            ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int soft = getSoftButtonsBarHeight();
            return screenHeight - soft - rect.bottom != 0;//键盘是否在显示
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so the listener runs only while the view is
        // in a window.
        getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        super.onDetachedFromWindow();
        mVPAdapter.recycler();
    }


    private int getSoftButtonsBarHeight() {
        // Button bar height is estimated as real height minus usable height: 2160 and 2040 give
        // 120, and it is 0 when they match.
        DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    public void setKeyboardHeight(int keyboardHeight) {
        // Values of 0 or less are ignored. A preset height also stops the layout listener from
        // measuring, since it measures only while mKeyboardHeight is 0.
        if (keyboardHeight > 0) {
            mKeyboardHeight = keyboardHeight;
        }
    }

    public void showSendBtn() {
        // Replaces the delete button with the send button.
        findViewById(R.id.emoji_keyboard_delete_btn).setVisibility(GONE);
        findViewById(R.id.emoji_send_btn).setVisibility(VISIBLE);
    }

    public void setListener(EmojiKeyboardClick listener) {
        this.mListener = listener;
    }

    /**
     * Callbacks for emoji taps, the delete and send buttons, and panel visibility changes.
     */
    public interface EmojiKeyboardClick {

        void onEmojiSelected(String name);

        void onEmojiDelete();

        void onEmojiSend();

        void onEmojiKeyboardShowOrHide(boolean show);
    }
}
