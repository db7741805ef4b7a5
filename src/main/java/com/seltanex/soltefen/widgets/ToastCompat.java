/*
 * A Toast subclass that builds its content from the platform's own transient_notification layout
 * and, on API 25 only, patches the toast's internal TN object by reflection just before showing.
 * The patch wraps TN's show runnable or, failing that, its handler in wrappers that catch and
 * print any Throwable, so an exception thrown while the toast window is added does not propagate.
 * The flow is makeText, then show, then checkIfNeedToHack and tryToHack, which use the reflection
 * helpers. If every patch attempt fails, an error is logged and the toast is shown unpatched.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ToastCompat extends Toast {

    private static final String TAG = "ToastCompat";

    public ToastCompat(final Context context) {
        super(context);
    }

    /**
     * Looks up the framework layout and its message TextView by name in the android package, sets
     * the text, and attaches the view, so the caller receives a ToastCompat whose show override
     * applies.
     */
    public static Toast makeText(final Context context, final CharSequence text, final int duration) {

        ToastCompat toast = new ToastCompat(context);

        final LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Resources resources = context.getResources();

        final View layout = inflate.inflate(resources.getIdentifier(
                "transient_notification", "layout", "android"), null);
        final TextView tv = (TextView) layout.findViewById(resources.getIdentifier(
                "message", "id", "android"));
        tv.setText(text);
        toast.setView(layout);
        toast.setDuration(duration);

        return toast;
    }

    /**
     * getText throws Resources.NotFoundException for an unknown id, as the signature declares.
     */
    public static Toast makeText(final Context context, final int resId, final int duration) throws Resources.NotFoundException {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    @Override
    public void show() {
        // The patch runs on every show call; on other API levels show behaves exactly like
        // Toast.show.
        if (checkIfNeedToHack()) {
            tryToHack();
        }

        super.show();
    }

    /**
     * check if current device need hack
     */
    protected boolean checkIfNeedToHack() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    /**
     * try to hack current toast object
     */
    private void tryToHack() {
        try {
            Object tn = getFieldValue(this, "mTN");
            if (tn == null) {
                return;
            }

            boolean hackSuccess = false;
            // First choice: replace TN's mShow field with a wrapper around the original runnable.
            final Object mShow = getFieldValue(tn, "mShow");
            if (mShow != null && mShow instanceof Runnable) {
                hackSuccess = setFieldValue(tn, "mShow", new InternalRunnable((Runnable) mShow));
            }

            // Fallback: install a Handler.Callback on TN's handler; Handler.dispatchMessage
            // consults mCallback first, and because the wrapper returns true, the handler's own
            // handleMessage runs only inside the wrapper's try block.
            if (!hackSuccess) {
                final Object mHandler = getFieldValue(tn, "mHandler");
                if (mHandler != null && mHandler instanceof Handler) {
                    hackSuccess = setFieldValue(mHandler, "mCallback", new InternalHandlerCallback((Handler) mHandler));
                }
            }

            if (!hackSuccess) {
                Log.e(TAG, "tryToHack error.");
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the value was stored; for a final field, it first clears the FINAL
     * bit through Field's accessFlags member so the set is permitted.
     */
    private static boolean setFieldValue(final Object obj, final String fieldName, final Object fieldValue) {
        final Field field = getDeclaredField(obj, fieldName);
        if (field != null) {
            try {
                if (Modifier.isFinal(field.getModifiers())) {
                    final Field modifiersField = Field.class.getDeclaredField("accessFlags");
                    modifiersField.setAccessible(true);
                    modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
                }

                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                field.set(obj, fieldValue);

                return true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * A null result means the field is missing, unreadable or really holds null; callers treat all
     * three the same.
     */
    private static Object getFieldValue(final Object obj, final String fieldName) {
        final Field field = getDeclaredField(obj, fieldName);
        return getFieldValue(obj, field);
    }

    private static Object getFieldValue(final Object obj, final Field field) {
        if (field != null) {
            try {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field.get(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Walks from the object's runtime class up through its superclasses, stopping before Object,
     * and returns the first declared field with that name, or null.
     */
    private static Field getDeclaredField(final Object obj, final String fieldName) {
        Class<?> clazz = obj.getClass();
        Field field;
        while (clazz != Object.class) {
            try {
                field = clazz.getDeclaredField(fieldName);
                return field;
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }

        return null;
    }

    /**
     * Runs the original show runnable, printing instead of rethrowing anything it throws.
     */
    private class InternalRunnable implements Runnable {
        private final Runnable mRunnable;

        public InternalRunnable(final Runnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public void run() {
            try {
                mRunnable.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private class InternalHandlerCallback implements Handler.Callback {
        private final Handler mHandler;

        public InternalHandlerCallback(Handler handler) {
            mHandler = handler;
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                mHandler.handleMessage(msg);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Returning true marks the message as handled, which stops the Handler from
            // dispatching it a second time to its own handleMessage.
            return true;
        }
    }
}
