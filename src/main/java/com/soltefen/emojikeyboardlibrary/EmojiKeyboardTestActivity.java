/*
 * Demo screen that links an EmojiKeyboardView to an EditText: chosen emoji are appended to the
 * text, the panel's delete key is replayed as a Delete key press, and a button toggles between the
 * emoji panel and the soft keyboard.
 */
package com.soltefen.emojikeyboardlibrary;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

public class EmojiKeyboardTestActivity extends FragmentActivity {


    private EmojiKeyboardView mEmojiKeyboardView;
    private EditText mET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_keyboard_test);
        mET = findViewById(R.id.emoji_keyboard_test_ET);

        mEmojiKeyboardView = findViewById(R.id.emoji_keyboard_view);

        mEmojiKeyboardView.setListener(new EmojiKeyboardView.EmojiKeyboardClick() {
            @Override
            public void onEmojiSelected(String name) {
                mET.append(name);
            }

            @Override
            public void onEmojiDelete() {
                // A down and an up event are both sent so the EditText handles them as one full
                // Delete key press, through its own key handling.
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                KeyEvent keyEvent2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                mET.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
                mET.onKeyUp(KeyEvent.KEYCODE_DEL, keyEvent2);
            }

            @Override
            public void onEmojiSend() {

            }

            @Override
            public void onEmojiKeyboardShowOrHide(boolean show) {

            }
        });

        findViewById(R.id.emoji_keyboard_text_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide(mET) also asks the soft keyboard to come up; show(mET) first dismisses the
                // soft keyboard if it is open.
                if (mEmojiKeyboardView.isShowing()) {
                    mEmojiKeyboardView.hide(mET);
                } else {
                    mEmojiKeyboardView.show(mET);
                }
            }
        });
    }
}
