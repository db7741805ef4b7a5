package com.seltanex.soltefen.views.auth.login.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText whose key listener also hears the soft keyboard's delete. Soft keyboards delete
 * through the input connection and send no key event, so on an empty box a delete would otherwise
 * never reach the listener.
 */
public class WiseEditText extends AppCompatEditText {
    private OnKeyListener softKeyListener;

    public WiseEditText(Context context) {
        super(context);
    }

    public void setSoftKeyListener(OnKeyListener listener) {
        softKeyListener = listener;
        setOnKeyListener(listener);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (connection == null)
            return null;
        return new InputConnectionWrapper(connection, true) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // A delete of one character on an empty box becomes a delete key press.
                if (softKeyListener != null && beforeLength == 1 && afterLength == 0 && length() == 0) {
                    return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                            && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
