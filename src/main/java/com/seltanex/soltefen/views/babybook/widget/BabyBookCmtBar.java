/*
 * A comment input bar that combines an editable ReplySBEditText, a read-only fake TextView, a send
 * button and an emoji keyboard panel. Each text change calls refreshSendBtnState. That method sets
 * the send button's alpha from the text length and shows either the edit view or the fake view
 * according to mMode. onClick then treats that alpha as the gate for sending. Emoji keyboard
 * callbacks append or delete characters in the edit text and forward show/hide changes to
 * mEmojiStateListener. A send hands the raw text to the listener set through setCmtBarListener.
 */
package com.seltanex.soltefen.views.babybook.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.widgets.ReplySBEditText;
import com.soltefen.emojikeyboardlibrary.EmojiKeyboardView;

import velvenor.freedom.tools.KeyboardUtil;

public class BabyBookCmtBar extends FrameLayout implements View.OnClickListener, TextWatcher {

    /**
     * These are the values for setMode. MODE_FAKE shows the fake TextView in place of the edit
     * text and stops the emoji button from toggling the panel. The shown code treats MODE_HIDE the
     * same as MODE_NORMAL.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_HIDE = 1;
    public static final int MODE_FAKE = 2;

    private TextView mFakeView;
    private ReplySBEditText mEditText;
    private ImageView mSendBtn;
    private View mEmojiBtn;
    private EmojiKeyboardView mKeyboard;

    /**
     * Both public listener fields are assigned directly by callers and may stay null; each use
     * checks for null first.
     */
    public BabyBookCmtBarEmojiListener mEmojiBtnListener;
    public BabyBookCmtBarEmojiStateListener mEmojiStateListener;
    private BabyBookCmtBarListener mListener;
    private int mMode = MODE_NORMAL; //default,1:hide,2:fakeview

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit re-runs the refresh, so the send button's alpha always follows whether the
        // field holds text.
        refreshSendBtnState();
    }

    public boolean hasReplySB() {
        return mEditText.hasReplySB();
    }

    public void setReplySB(String replySB) {
        mEditText.setReplySBText(replySB);
    }

    public interface BabyBookCmtBarListener {
        void onCmtBarSendBtnClicked(String content);
    }

    public interface BabyBookCmtBarEmojiListener {
        void onCmtBarEmojiClicked();
    }

    public interface BabyBookCmtBarEmojiStateListener {
        void onCmtBarEmojiStateChanged(boolean isShown);
    }

    public BabyBookCmtBar(Context context) {
        super(context);
        initView();
    }

    public BabyBookCmtBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BabyBookCmtBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ReplySBEditText getEditText() {
        return mEditText;
    }

    public View getEmojiBtn() {
        return mEmojiBtn;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.babybook_input_bar, this, true);
        setClickable(true);//防穿透
        mFakeView = (TextView) findViewById(R.id.babybook_input_tv);
        mEditText = (ReplySBEditText) findViewById(R.id.babybook_input_ret);
        mEmojiBtn = findViewById(R.id.babybook_input_emoji);
        mSendBtn = (ImageView) findViewById(R.id.babybook_input_send_btn);
        mKeyboard = (EmojiKeyboardView) findViewById(R.id.babybook_input_emojiKeyboard);

        mEmojiBtn.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);

        mKeyboard.setKeyboardHeight(KeyboardUtil.getKeyboardHeight());
        mKeyboard.setListener(new EmojiKeyboardView.EmojiKeyboardClick() {
            @Override
            public void onEmojiSend() {

            }

            @Override
            public void onEmojiKeyboardShowOrHide(boolean isShown) {
                // The panel's show/hide state is forwarded only when a state listener has been
                // set.
                if(mEmojiStateListener != null) {
                    mEmojiStateListener.onCmtBarEmojiStateChanged(isShown);
                }
            }

            @Override
            public void onEmojiSelected(String emoji) {
                mEditText.getEdittext().append(emoji);
            }

            @Override
            public void onEmojiDelete() {
                // Deleting an emoji is done by sending a DEL key down and up pair to the inner
                // edit text, which handles it the same way as a backspace key press.
                KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                mEditText.getEdittext().onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
                mEditText.getEdittext().onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp);
            }
        });

        mEditText.addTextChangedListener(this);
    }

    public void setMaxHeight(int y){
        // The limit is written straight into the edit text's field, and requestLayout makes it
        // apply on the next measure pass.
        mEditText.mMaxHeight = y;
        mEditText.requestLayout();
    }

    public void setMode(int mode) {
        mMode = mode;
        // Refreshing here makes a mode change swap the fake and edit views at once.
        refreshSendBtnState();
    }

    public void setBlackStyle() {
        findViewById(R.id.babybook_input_root).setBackgroundColor(Color.BLACK);
        mFakeView.setTextColor(ResourceUtils.getColorResource(android.R.color.white));
        mKeyboard.setBackgroundColor(ResourceUtils.getColorResource(R.color.black_80));
    }

    public void hideEmojiBtn() {
        mEmojiBtn.setVisibility(GONE);
    }


    public String getText() {
        return mEditText.getText().toString();
    }

    public int getMode() {
        return mMode;
    }

    public void setText(String content) {
        mEditText.setText(content);
        // Puts the caret after the last character, so further typing appends to the given text.
        mEditText.setSelection(mEditText.length());
    }

    public void setSpannableText(SpannableString content) {
        mEditText.setText(content);
        mEditText.setSelection(mEditText.length());
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    public void setAvatar(String avatar) {
    }

    public void hideMyAvatar() {
    }

    public void refreshSendBtnState() {
        // The alpha doubles as the send gate: onClick ignores a send unless the alpha is exactly
        // 1. An empty field therefore cannot be sent.
        if(mEditText.getText().length() > 0) {
            mSendBtn.setAlpha(1f);
        } else {
            mSendBtn.setAlpha(0.5f);
        }
        // Exactly one of the fake view and the edit text is visible after this runs.
        if(mMode == MODE_FAKE) {
            mFakeView.setVisibility(VISIBLE);
            mEditText.setVisibility(GONE);
        } else {
            mFakeView.setVisibility(GONE);
            mEditText.setVisibility(VISIBLE);
        }
    }

    public void requestFocus4Edit(int replySenderId){
        mEditText.requestFocus4Edit(replySenderId);
    }

    public void requestFocusOnly(){
        mEditText.requestFocus();
    }

    @Override
    public void clearFocus() {
        mEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager)mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden using the edit text's window token, and the final refresh
        // re-applies the button state and the view choice.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        refreshSendBtnState();
    }

    public void clearContent() {
        // TextView treats null as empty text. The field is emptied, the send button dims through
        // the watcher, and then focus and the keyboard are dropped.
        setText(null);
        clearFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.babybook_input_emoji:
                // The emoji listener is told about the click in every mode, even in MODE_FAKE,
                // where the panel itself is not toggled.
                if(mEmojiBtnListener != null) {
                    mEmojiBtnListener.onCmtBarEmojiClicked();
                }
                if(mMode != MODE_FAKE) {
                    emojiBtnClick();
                }
                break;
            case R.id.babybook_input_send_btn:
                // Sending is blocked at half alpha. This covers both empty text and a button
                // disabled through setSendBtnEnable(false).
                if(mSendBtn.getAlpha()!=1)
                    return;
                // The emoji panel closes before the listener gets the text. The text is passed
                // untrimmed, and the bar is not cleared here.
                if(mKeyboard.isShowing()) {
                    mKeyboard.hide(mEditText.getEdittext());
                }
                if(mListener != null) {
                    mListener.onCmtBarSendBtnClicked(mEditText.getText().toString());
                }
                break;
        }
    }

    public void emojiBtnClick() {
        // The soft keyboard is hidden first, so opening the emoji panel replaces the input method
        // rather than sitting beside it.
        hideKeyboard();
        if(mKeyboard.isShowing()) {
            mKeyboard.hide(mEditText.getEdittext());
        } else {
            mKeyboard.show(mEditText.getEdittext());
        }
    }

    public void setSendBtnEnable(boolean enable){
        mSendBtn.setEnabled(enable);
        // A disabled button is always dimmed. An enabled one becomes fully opaque only if etLength
        // reports text.
        if(!enable)
            mSendBtn.setAlpha(0.5f);
        else{
            if(mEditText.etLength()>0){
                mSendBtn.setAlpha(1f);
            }else{
                mSendBtn.setAlpha(0.5f);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mEditText.addTextChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching removes this bar as the text watcher through recycle.
        recycle();
    }

    public void recycle() {
        mEditText.removeTextChangedListener(this);
    }

    public void setCmtBarListener(BabyBookCmtBarListener listener) {
        mListener = listener;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * This is for back handling. It returns false after closing an open emoji panel, so the caller
     * consumes the back press. It returns true when no panel was showing.
     */
    public boolean isCanBack(){
        if(mKeyboard.isShowing()) {
            mKeyboard.hide(mEditText.getEdittext());
            return false;
        }
        return true;
    }
}
