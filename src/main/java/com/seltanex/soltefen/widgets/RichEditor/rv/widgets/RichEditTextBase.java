/*
 * Edit text that wraps the input method's connection so a listener can react to typed text and the
 * delete key. Commits, composing finishes and delete presses all pass through notifyTextCommit or
 * clickDelete. When the listener returns true, the event is consumed and the text is not changed.
 * Without a listener, everything goes to the default handling.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.gson.Gson;

import velvenor.freedom.tools.LogHelper;

public class RichEditTextBase extends AppCompatEditText {
    /**
     * May be null. Each hook checks for it and then falls back to the default behaviour.
     */
    public RichEditTextInputListener mRichEditTextInputListener;

    public RichEditTextBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning true from either method means the listener has handled the input, so the default
     * editing is skipped.
     */
    public interface RichEditTextInputListener {
        boolean clickDelete(RichEditTextBase editText);
        boolean inputSomething(RichEditTextBase editText, final CharSequence text);
    }

    public void setRichEditTextClickDeleteListener(RichEditTextInputListener listener) {
        mRichEditTextInputListener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (connection == null) {
            return null;
        } else {
            // Wrapped with mutable true, so the wrapper's target may later be replaced through
            // setTarget.
            return new CustomInputConnection(connection, true);
        }
    }

    private class CustomInputConnection extends InputConnectionWrapper {
        BaseInputConnection mInputConnection = null;

        public CustomInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);

            // Only a BaseInputConnection exposes getEditable. For other targets this stays null,
            // and finishComposingText skips its notification.
            if (target instanceof BaseInputConnection) {
                mInputConnection = (BaseInputConnection) target;
            }
        }

        /**
         * Returns the listener's verdict, or false when no listener is set.
         */
        private boolean notifyTextCommit(CharSequence text, String method) {
            LogHelper.e("velvenor", "commitText = " + text + " tag = " + method);

            if (mRichEditTextInputListener != null) {
                return mRichEditTextInputListener.inputSomething(RichEditTextBase.this, text);
            }
            return false;
        }

        @Override
        public boolean finishComposingText() {
            if (mInputConnection != null) {
                Editable str = mInputConnection.getEditable();
                // The listener receives the whole editable text, not only the composing part. Its
                // return value is ignored, so the composition is always finished afterwards.
                if (str != null && !TextUtils.isEmpty(str)) {
                    LogHelper.e("velvenor", "finishComposingText = " + str);
                    notifyTextCommit(str, "finishComposingText");
                }
            }
            try {
                // Any exception from the wrapped connection is reported to the input method as
                // false.
                return super.finishComposingText();
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public boolean setComposingText(CharSequence text, int newCursorPosition) {
            LogHelper.e("velvenor", "setComposingText text = " + text);

            return super.setComposingText(text, newCursorPosition);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            LogHelper.e("velvenor", "commitText = " + text + " newCursorPosition = " + newCursorPosition);
            // If the listener consumes the text, it is never inserted, and the input method is
            // still told the commit succeeded.
            if (notifyTextCommit(text, "commitText")) {
                return true;
            }
            return super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            LogHelper.e("velvenor", "sendKeyEvent = " + new Gson().toJson(event));
            // Only the key-down of DEL is offered to the listener. The matching key-up always
            // reaches the default handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                // 监听删除键
                if (mRichEditTextInputListener != null
                        && mRichEditTextInputListener.clickDelete(RichEditTextBase.this)) {
                    return true;
                }
            }
            return super.sendKeyEvent(event);
        }
    }
}
