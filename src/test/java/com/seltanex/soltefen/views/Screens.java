package com.seltanex.soltefen.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltanex.soltefen.testing.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app's screens as a user would: opens what the app starts, taps, reads the texts shown. */
public final class Screens {
    private Screens() {
    }

    /** A screen of the app's to start others from, as the Me tab does from the home screen. */
    public static Activity from() {
        return Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
    }

    /** Builds the activity an intent names, as the system would start it, and lets its first loads land. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            StandIn.settle(300);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent of the screen next() opened last. */
    public static Intent started;

    /** The next screen the app started, which must be of this type, opened. */
    public static <T extends Activity> T next(Class<T> type) {
        return open(nextIntent(type));
    }

    /** The intent of the next screen the app started, which must be of this type, not opened. */
    public static Intent nextIntent(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        started = intent;
        assertNotNull("no screen was started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Hands what a screen opened for a result (the last one next() opened) set back to its opener. */
    public static void returnTo(Activity opener, Intent opened, Activity child) {
        shadowOf(opener).receiveResult(opened, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        StandIn.settle(300);
    }

    /** A tap, a while after the last one (the app drops taps that come too fast). */
    public static void tap(View view) {
        assertNotNull("nothing to tap", view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (view.hasOnClickListeners() || view instanceof android.widget.CompoundButton) {
            view.performClick();
        } else {
            // Views that keep their listener themselves and act on touch (PressRelativeLayout).
            long t = android.os.SystemClock.uptimeMillis();
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        }
        StandIn.settle(200);
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        tap(view);
    }

    /** The text of the last toast shown (the app's toasts are views with one text). */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? "" : texts(toast.getView());
    }

    /** The texts of the visible views under root, each in brackets. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append('[').append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
