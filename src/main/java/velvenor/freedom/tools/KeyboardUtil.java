package velvenor.freedom.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.seltanex.soltefen.helper.DeviceUtils;
import com.soltefen.thcommon.SharedPreferenceProvider;

/**
 * Watches a view's window for the soft keyboard: the part of the screen below the visible frame
 * is the keyboard when it is more than a fifth of the screen. The last height seen is kept.
 */
public class KeyboardUtil {

    private static final String SP_KEYBOARD_HEIGHT = "KEYBOARD_HEIGHT";

    public interface OnKeyboardStateChangeListener {
        void onKeyboardShowing(boolean isShowing, int keyboardHeight);
    }

    public interface KeyboardListener extends OnKeyboardStateChangeListener {
    }

    /**
     * Calls the listener each time the keyboard opens or closes over the view's window, with its
     * height (0 when closed). Returns the layout listener to hand to recycleKeyboardListener.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener setKeyboardListerToView(Activity activity, View view, OnKeyboardStateChangeListener listener) {
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean showing;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                view.getWindowVisibleDisplayFrame(visible);
                int screenHeight = view.getRootView().getHeight();
                int height = screenHeight - visible.bottom;
                boolean nowShowing = height > screenHeight / 5;
                if (nowShowing) {
                    SharedPreferenceProvider.getInstance().putAppSPInt(SP_KEYBOARD_HEIGHT, height);
                }
                if (nowShowing != showing) {
                    showing = nowShowing;
                    listener.onKeyboardShowing(nowShowing, nowShowing ? height : 0);
                }
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    public static void recycleKeyboardListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (view != null && listener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /** The keyboard's height when it was last seen, or a usual height (260dp) before that. */
    public static int getKeyboardHeight() {
        return SharedPreferenceProvider.getInstance().getAppSPInt(SP_KEYBOARD_HEIGHT, DeviceUtils.dpToPx(260));
    }
}
