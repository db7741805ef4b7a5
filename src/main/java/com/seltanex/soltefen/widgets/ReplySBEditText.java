/*
 * Shows a bold reply label in front of an editable text inside a scrolling box. A RelativeLayout
 * holds the edit text and, on top of it, the label. When the label fits within this view's width,
 * a leading-margin span anchored on a leading space indents the text's first line by the label's
 * width; when it does not, the text is placed below the label. setReplySBText shows or clears the
 * label and adds or drops that space, afterTextChanged reattaches the span on every edit and
 * forwards the change to one outer watcher, and a delete key at the very start of the text clears
 * the label.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the TextWatcher and key listener of its own inner edit text, so every edit passes
 * through afterTextChanged before it reaches the outer watcher.
 */
public class ReplySBEditText extends ScrollView implements TextWatcher, View.OnKeyListener {

    /**
     * Current label text, where null or empty means no label; setReplySBText compares new values
     * against it to skip repeated calls.
     */
    private String mReplySBContent;
    /**
     * The single outer watcher that the TextWatcher callbacks forward to; null means none.
     */
    private TextWatcher mTextWatcher;
    /**
     * Created on the first text change and then reused, so removeSpan can find and detach the
     * previous attachment.
     */
    private ReplySpan mSpan;
    /**
     * Field initializers run after the superclass constructor, so getContext is already valid
     * here; the value is 9 dp rounded to pixels by dp2px.
     */
    private final int mReplySBViewTopMargin = dp2px(getContext(), 9f);;

    private ReplySBView mReplySBView;
    private ReplyEditText mEditText;
    private Integer mETBackgroundRes;
    /**
     * Height cap in pixels used by onMeasure; null when the layout gives no maximum height.
     */
    public Integer mMaxHeight;
    private Integer mMinHeight;
    private String mHint;
    private Integer mHintColor;
    private Integer mTextColor;
    /**
     * Text size in dp-like units; it stays 16 unless the layout supplies a size or setTextSize is
     * called.
     */
    private float mTextSize = 16;

    public ReplySBEditText(Context context) {
        super(context);
        initView(null);
    }

    public ReplySBEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public ReplySBEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    /**
     * Attributes are read before the children are built because the edit text setup below uses the
     * hint, colors and minimum height.
     */
    private void initView(AttributeSet attrs) {
        TypedArray array = null;
        try {
            if(attrs!=null){
                array = getContext().obtainStyledAttributes(attrs, R.styleable.reply_sb_et);
                mHint = array.getString(1);
                // A color equal to the transparent resource counts as not set, so the edit text
                // keeps its default hint color.
                mHintColor = mHintColor = array.getColor(5, ContextCompat.getColor(getContext(), R.color.transparent));
                if(mHintColor==ContextCompat.getColor(getContext(), R.color.transparent))
                    mHintColor = null;
                // Same transparent-means-unset rule as the hint color, leaving the default text
                // color in place.
                mTextColor = mTextColor = array.getColor(4, ContextCompat.getColor(getContext(), R.color.transparent));
                if(mTextColor==ContextCompat.getColor(getContext(), R.color.transparent))
                    mTextColor = null;
                // A value of -1 marks an absent dimension and becomes null.
                mMaxHeight = (int) array.getDimension(2, -1);
                if(mMaxHeight==-1)
                    mMaxHeight = null;
                mMinHeight = (int) array.getDimension(3, -1);
                if(mMinHeight==-1)
                    mMinHeight = null;
                // A nonzero size in pixels is divided by the screen density, so 48 px at density 3
                // becomes 16. A zero or missing size falls back to 16.
                mTextSize = array.getDimension(6, 0);
                if(mTextSize==0)
                    mTextSize = 16;
                else
                    mTextSize = mTextSize/getResources().getDisplayMetrics().density;
                mETBackgroundRes = array.getColor(0, ContextCompat.getColor(getContext(), R.color.transparent));
            }
        } catch (Exception e) {
        } finally {
            // Runs whether reading succeeded or threw, so the array is always recycled; a failure
            // mid-way leaves the fields read so far as they are.
            if(array!=null)
                array.recycle();
        }

        // The relative layout lets the label overlap the edit text at its top left and, when
        // needed, stacks the text below the label.
        RelativeLayout edittextLayout = new RelativeLayout(getContext());
        addView(edittextLayout);

        mEditText = new ReplyEditText(getContext());
        mEditText.setHint(mHint);
        // Listens to its own child so delete keys reach onKey and edits reach the TextWatcher
        // callbacks here.
        mEditText.setOnKeyListener(this);
        mEditText.addTextChangedListener(this);
        if(mHintColor!=null)
            mEditText.setHintTextColor(mHintColor);
        if(mTextColor!=null)
            mEditText.setTextColor(mTextColor);
        if(mMinHeight!=null)
            mEditText.setMinHeight(mMinHeight);
        // Zero padding puts the text's left edge at the label's left edge, so an indent equal to
        // the label's width starts the first line right where the label ends.
        mEditText.setPadding(0, 0, 0, 0);
        mEditText.setBackgroundResource(R.drawable.edittext_resize_bg);

        // Sets the cursor drawable through a private TextView field; any reflection failure is
        // ignored and the default cursor remains.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(mEditText, R.drawable.edittext_cursor);
        } catch (Exception ignored) {
        }

        // The relative layout converts these frame params into its own LayoutParams type, which
        // the RelativeLayout.LayoutParams casts elsewhere depend on.
        edittextLayout.addView(mEditText, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        mReplySBView = new ReplySBView(getContext());
        mReplySBView.setTypeface(null, Typeface.BOLD);
        // The id lets the edit text be placed BELOW the label.
        mReplySBView.setId(R.id.listview_tag1);
        mReplySBView.setVisibility(GONE);
        // Added with the relative layout's default params, which are of its own type;
        // refreshReplySBViewTopMargin casts them and so must run after this.
        edittextLayout.addView(mReplySBView);

        // Both children exist now, so both receive the size.
        refreshTextSize();
        refreshReplySBViewTopMargin();
    }

    /**
     * Sets the label's top margin in pixels; afterTextChanged calls this after attaching the span,
     * with a value based on the line count.
     */
    public void setReplySBViewTopMargin(int t){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mReplySBView.getLayoutParams();
        params.topMargin = t;
        mReplySBView.setLayoutParams(params);
    }
    private void refreshReplySBViewTopMargin(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mReplySBView.getLayoutParams();
        params.topMargin = mReplySBViewTopMargin;
        mReplySBView.setLayoutParams(params);
    }

    /**
     * Takes the size in the same dp-like units as mTextSize.
     */
    public void setTextSize(int size){
        mTextSize = size;
        refreshTextSize();
    }

    public void setTextColor(int color){
        mTextColor = color;
        mEditText.setTextColor(mTextColor);
    }
    public void setHintColor(int color){
        mHintColor = color;
        mEditText.setHintTextColor(mHintColor);
    }

    /**
     * The edit text gets the size converted by DeviceUtils.dpToSp, while the label gets it
     * unchanged through TextView.setTextSize(float), which reads it as sp.
     */
    private void refreshTextSize(){
        if(mEditText!=null)
            mEditText.setTextSize(DeviceUtils.dpToSp(mTextSize, getContext()));
        if(mReplySBView!=null)
            mReplySBView.setTextSize(mTextSize);
    }

    public void setReplySBText(String replyDisplayName) {
        // Returns without work when the name is unchanged, with null and empty treated as equal:
        // current "abc" with new "abc", or current null with new "", both stop here.
        if ((TextUtils.isEmpty(replyDisplayName) && TextUtils.isEmpty(mReplySBContent)) ||
                (!TextUtils.isEmpty(replyDisplayName)
                        && replyDisplayName.equals(mReplySBContent))
                || (!TextUtils.isEmpty(mReplySBContent)
                && mReplySBContent.equals(replyDisplayName))) {
            return;
        }
        // Stored before any setText below, so the watcher callbacks those calls trigger see the
        // new state; a nested setReplySBText(null) from afterTextChanged then returns early.
        mReplySBContent = replyDisplayName;

        if (mReplySBView != null) {
            mReplySBView.setText(mReplySBContent);
            if (TextUtils.isEmpty(mReplySBContent)) {
                // The leading space is dropped only if the label was showing, since only then was
                // it added.
                boolean showReplyEdittext = mReplySBView.getVisibility() == VISIBLE;
                mReplySBView.setVisibility(GONE);
                if (showReplyEdittext) {
                    String text = mEditText.getText().toString();
                    int selection = mEditText.getSelectionStart();
                    // Example: text " hi" with the cursor at 3 becomes "hi" with the cursor at 2,
                    // and a cursor at 0 stays at 0.
                    int removed = text.startsWith(" ") ? 1 : 0;
                    mEditText.setText(text.substring(removed));
                    // Keeps the cursor where it was, shifted by the removed space.
                    mEditText.setSelection(Math.max(0, Math.min(selection - removed, mEditText.length())));
                }
            } else {
                mReplySBView.setVisibility(VISIBLE);
                // A label as wide as the whole view leaves no room on the first line, so the text
                // goes below it; before layout this view's width is 0, so any nonempty label then
                // takes this branch.
                if(mReplySBView.getViewWidth() >= getWidth()) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEditText.getLayoutParams();
                    params.addRule(RelativeLayout.BELOW, R.id.listview_tag1);
                    mEditText.setLayoutParams(params);
                }else{
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEditText.getLayoutParams();
                    // An anchor of 0 removes the BELOW rule, putting the text back level with the
                    // label and indented by the span.
                    params.addRule(RelativeLayout.BELOW, 0);
                    mEditText.setLayoutParams(params);
                }
                // The leading space is the character the span is attached to; setText runs
                // afterTextChanged even when the text is unchanged, so the span is reapplied for
                // the new layout rule.
                String text = mEditText.getText().toString();
                if (!text.startsWith(" "))
                    mEditText.setText(" " + text);
                else
                    mEditText.setText(text);
                mEditText.setSelection(mEditText.length());
            }
        }
    }

    /**
     * A delay below 1 focuses the edit text and asks the input method for the keyboard at once;
     * otherwise the same call with delay 0 is posted to the UI thread after that many
     * milliseconds.
     */
    public void requestFocus4Edit(int delay) {
        if (delay < 1) {
            mEditText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            ThreadHelper.postUIThreadDelayed(() -> requestFocus4Edit(0), delay, TimeUnit.MILLISECONDS);
        }
    }

    public void requestFocusOnly() {
        mEditText.requestFocus();
    }

    public EditText getEdittext() {
        return mEditText;
    }

    /**
     * Clears focus only on the inner edit text; the scroll view's own clearFocus is not called.
     */
    @Override
    public void clearFocus() {
        mEditText.clearFocus();
    }

    public int etLength() {
        return mEditText.length();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Forwarded only when an outer watcher is set; the same holds for onTextChanged.
        if (mTextWatcher != null)
            mTextWatcher.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mTextWatcher != null)
            mTextWatcher.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Built once, so the same instance is removed and re-added on every edit.
        if (mSpan == null)
            mSpan = new ReplySpan(mReplySBView);

        // Removed first so the span is never attached twice and stays off while the text sits
        // below the label.
        s.removeSpan(mSpan);

        // When the reply name sits above the text, no leading margin is needed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getRule exists only from API 23, so older versions read the rules array instead;
            // this early return also skips forwarding afterTextChanged to the outer watcher.
            if (((RelativeLayout.LayoutParams) mEditText.getLayoutParams()).getRule(RelativeLayout.BELOW) != 0)
                return;
        } else {
            if (((RelativeLayout.LayoutParams) mEditText.getLayoutParams()).getRules()[RelativeLayout.BELOW] != 0)
                return;
        }

        try {
            // Covers the leading space at index 0; on empty text the range is out of bounds and
            // setSpan throws, so the label is cleared, which re-enters this method through setText
            // and ends at setReplySBText's early return.
            s.setSpan(mSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            setReplySBText(null);
        }

        // Over two lines gives 11 dp, while one or two lines give 10 dp, each converted to pixels
        // by DeviceUtils.dpToPx.
        if (mEditText.getLineCount() > 2)
            setReplySBViewTopMargin(DeviceUtils.dpToPx(11));
        else if (mEditText.getLineCount() > 1)
            setReplySBViewTopMargin(DeviceUtils.dpToPx(10));
        else
            setReplySBViewTopMargin(DeviceUtils.dpToPx(10));

        if(mTextWatcher!=null)
            mTextWatcher.afterTextChanged(s);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When mMaxHeight is null, unboxing it throws; the exception is caught and printed, and
        // the incoming height spec is kept.
        try {
            // Caps the height at mMaxHeight (the layout's reply_sb_et_attr2) using AT_MOST.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // A delete pressed with the cursor at the very start while the label shows clears the
        // label and its leading space.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL)
            if (mEditText.getSelectionStart() == 0 && mReplySBView.getVisibility() == VISIBLE)
                setReplySBText(null);
        // Returning false lets the edit text still handle the key normally.
        return false;
    }

    /**
     * Replaces rather than adds: only one outer watcher is kept, and it is fed by this view's
     * callbacks instead of being registered on the edit text.
     */
    public void addTextChangedListener(TextWatcher listener) {
        mTextWatcher = listener;
    }

    public Editable getText() {
        return mEditText.getText();
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    public void setHint(String hint){
        mEditText.setHint(hint);
    }

    public int length() {
        return mEditText.length();
    }

    public boolean hasReplySB() {
        return mReplySBView != null && mReplySBView.getVisibility() == VISIBLE;
    }

    public void setSelection(int selector) {
        mEditText.setSelection(selector);
    }

    /**
     * Clears the stored watcher whatever listener is passed.
     */
    public void removeTextChangedListener(TextWatcher listener) {
        mTextWatcher = null;
    }

    class ReplyEditText extends AppCompatEditText {

        public ReplyEditText(Context context) {
            super(context);
        }
    }

    /**
     * Label drawn over the top left of the edit text; its measured width drives both the span
     * indent and the choice between beside and below.
     */
    class ReplySBView extends AppCompatTextView {
        public ReplySBView(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            setGravity(Gravity.CENTER_VERTICAL);
            setTextColor(ContextCompat.getColor(getContext(), R.color.reply_text_color));
        }

        /**
         * Measures the text with the view's paint rather than using its laid-out width, so it also
         * works before layout; horizontal padding is added, and empty text gives 0.
         */
        public int getViewWidth() {
            if (getText().length() < 1)
                return 0;
            int measureTextWidth = (int) getPaint().measureText(getText().toString());
            return measureTextWidth + getPaddingLeft() + getPaddingRight();
        }

        public int getViewHeight() {
            Rect mTextBound = new Rect();
            getPaint().getTextBounds(getText().toString(), 0, getText().length(), mTextBound);
            return mTextBound.height() + getPaddingTop() + getPaddingBottom();
        }
    }

    /**
     * Paragraph indent that reserves room for the label so the label and the text can share one
     * line.
     */
    class ReplySpan implements LeadingMarginSpan.LeadingMarginSpan2 {

        private final ReplySBView mReplySBView;

        public ReplySpan(ReplySBView mReplySBView) {
            this.mReplySBView = mReplySBView;
        }

        @Override
        public int getLeadingMarginLineCount() {
            return 0;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        }

        @Override
        public int getLeadingMargin(boolean first) {
            // Indents only for a first line; once the label is cleared its text is empty, so a
            // span still attached yields 0.
            return mReplySBView != null && first ? mReplySBView.getViewWidth() : 0;
        }
    }

    /**
     * Rounds to the nearest pixel: 9 dp at density 2.625 gives 23.625 + 0.5 = 24.125, truncated to
     * 24.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
