/*
 * A row of single-digit boxes for entering a verification code. The constructor reads styled
 * attributes, then initViews builds box CardViews, each holding one WiseEditText limited to a
 * single digit, with this view as its text, key and focus listener. Typing moves currentPosition
 * forward. Delete on an empty box moves back and clears the previous box. afterTextChanged joins
 * the boxes and calls the Listener once every box holds a character. onMeasure and onLayout place
 * the cards in one row separated by childHPadding.
 */
package com.seltanex.soltefen.views.auth.login.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class VerificationCodeView extends LinearLayout implements TextWatcher, View.OnKeyListener, View.OnFocusChangeListener {
    private static final String TAG = "VerificationCodeView";
    /**
     * 验证码输入盒子的数目
     */
    private int box = 4;
    /**
     * 盒子的宽度
     */
    private int boxWidth = 60;
    /**
     * 盒子的高度
     */
    private int boxHeight = 60;
    /**
     * enterCode处于输入中时,盒子的背景
     */
    private Drawable boxBgFocus = null;
    /**
     * enterCode处于普通状态的盒子背景
     */
    private Drawable boxBgNormal = null;
    /**
     * Gap between boxes and inset above and below them, in pixels. The constructor replaces the 14
     * defaults with 0 when the attributes are absent, so 14 remains only if reading the attributes
     * throws.
     */
    private int childHPadding = 14,
            childVPadding = 14;

    private Listener listener;
    private final boolean focus = false;
    private final List<EditText> mEditTextList = new ArrayList<>();
    /**
     * Index in mEditTextList of the active box; the text, key and focus callbacks all move it, and
     * the focus and delete handling read it.
     */
    private int currentPosition = 0;

    private String inputType = "password";
    private final static String TYPE_NUMBER = "number";
    private final static String TYPE_PASSWORD = "password";
    private final static String TYPE_TEXT = "text";
    private final static String TYPE_PHONE = "phone";


    public VerificationCodeView(Context context, AttributeSet set) {
        super(context, set);
        TypedArray ta = null;
        try {
            // Attributes are read by index in the styleable array: 0 box count, 1 and 2 focused
            // and normal backgrounds, 3 and 5 horizontal and vertical gap, 4 and 6 height and
            // width, 7 input type. An exception keeps whatever was set before it, and recycle runs
            // either way.
            ta = context.obtainStyledAttributes(set, R.styleable.VerificationCodeView);
            box = ta.getInt(0, 4);
            childHPadding = (int) ta.getDimension(3, 0);
            childVPadding = (int) ta.getDimension(5, 0);
            boxBgFocus = ta.getDrawable(1);
            boxBgNormal = ta.getDrawable(2);
            inputType = ta.getString(7);
            // Width and height fall back to the 60 defaults, which are used as pixels, not dp.
            boxWidth = (int) ta.getDimension(6, boxWidth);
            boxHeight = (int) ta.getDimension(4, boxHeight);
        } catch (Exception e) {
            // 属性读取失败时使用默认值
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
        // initViews runs once, after the attributes are read, so box, boxWidth and boxHeight must
        // be settled by then; nothing here rebuilds the boxes later.
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initViews() {
        for (int i = 0; i < box; i++) {
            // Each box is a CardView of boxWidth by boxHeight with 2 dp margins (3 dp at the
            // bottom), holding one EditText that fills it.
            CardView cardView = new CardView(getContext());
            LayoutParams llParams = new LayoutParams(boxWidth, boxHeight);
            llParams.topMargin = DeviceUtils.dpToPx(2);
            llParams.bottomMargin = DeviceUtils.dpToPx(3);
            llParams.leftMargin = DeviceUtils.dpToPx(2);
            llParams.rightMargin = DeviceUtils.dpToPx(2);
            cardView.setLayoutParams(llParams);

            WiseEditText editTextChild = new WiseEditText(getContext());
            editTextChild.setPadding(0, DeviceUtils.dpToPx(1), 0, 0);

            LayoutParams etParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            etParams.gravity = Gravity.CENTER;
            editTextChild.setSoftKeyListener(this);
            editTextChild.setOnFocusChangeListener(this);
            setBg(editTextChild, i == 0);
            editTextChild.setTextColor(Color.BLACK);
            editTextChild.setLayoutParams(etParams);
            editTextChild.setGravity(Gravity.CENTER);
            editTextChild.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The one-character filter is what lets onTextChanged treat any insertion at start 0
            // as a finished box.
            editTextChild.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(1)
            });
            // The box index is used as the view id, so ids run from 0 to box-1.
            editTextChild.setId(i);
            editTextChild.setEms(1);
            editTextChild.addTextChangedListener(this);
            cardView.addView(editTextChild, etParams);
            // Cards are the direct children in box order, and mEditTextList keeps their EditTexts
            // at the same indexes; checkAndCommit and focus rely on child i matching list entry i.
            addView(cardView, i, llParams);
            mEditTextList.add(editTextChild);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A character typed into an empty box (start 0, count at least 1) moves focus to the next
        // box, while the last box keeps currentPosition. Example with 4 boxes: typing into box 1
        // sets currentPosition to 2 and focuses box 2.
        if (start == 0 && count >= 1) {
            if (currentPosition != mEditTextList.size() - 1) {
                currentPosition = currentPosition + 1;
                mEditTextList.get(currentPosition).requestFocus();
                setBg(mEditTextList.get(currentPosition), true);
                setBg(mEditTextList.get(currentPosition - 1), false);
            }
        }
    }

    /**
     * Clears every box and puts focus and the soft keyboard on box 0; the other boxes only have
     * their background reset. Clearing fires the text callbacks with empty text, which neither
     * advances focus nor commits.
     */
    public void initFocus() {
        currentPosition = 0;
        if (mEditTextList.size() > currentPosition && mEditTextList.get(currentPosition) != null) {
            for (int i = 0; i < mEditTextList.size(); i++) {
                EditText editText = mEditTextList.get(i);
                editText.setText("");
                if (i == currentPosition) {
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                } else {
                    setBg(editText, false);
                }
            }
        }
    }

    private void backFocus() {
        int count = getChildCount();
        EditText editText;
        for (int i = (count - 1); i >= 0; i--) {
            editText = (EditText) getChildAt(i);
            if (editText.getText().length() == 1) {
                editText.requestFocus();
                setBg(mEditTextList.get(i), true);
                editText.setSelection(1);
                break;
            }
        }
    }

    /**
     * Focuses the first empty box in child order. It runs from afterTextChanged, after
     * onTextChanged's own focus step, so when a box is filled out of order this choice wins and
     * focus returns to the first gap.
     */
    private void focus() {
        int count = getChildCount();
        EditText editText;
        for (int i = 0; i < count; i++) {
            editText = (EditText) ((ViewGroup) getChildAt(i)).getChildAt(0);
            if (editText.getText().length() < 1) {
                editText.requestFocus();
                break;
            }
        }
    }

    /**
     * Clears the box background whatever hasFocus is.
     */
    private void setBg(EditText editText, boolean hasFocus) {
        editText.setBackground(null);
    }

    /**
     * Applies to each direct child, which is the CardView wrapper, and to each box's EditText.
     */
    public void setEnabled(boolean enabled) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setEnabled(enabled);
        }
        for (EditText editText : mEditTextList) {
            editText.setEnabled(enabled);
        }
    }

    private void setBg() {
        int count = getChildCount();
        EditText editText;
        for (int i = 0; i < count; i++) {
            editText = (EditText) getChildAt(i);
            if (boxBgNormal != null) {
                editText.setBackground(boxBgNormal);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text, such as from clearing or deleting, is ignored; otherwise focus moves to the
        // first empty box and the code is checked.
        if (s.length() != 0) {
            focus();
            checkAndCommit();
        }
    }

    /**
     * 检测并提交数据
     */
    private void checkAndCommit() {
        // Joins the box texts in child order and stops at the first empty box, so with 4 boxes
        // "1","2","","4" sends nothing, while "1","2","3","4" sends "1234". It runs on every
        // non-empty change, so editing a box of a full code calls onComplete again.
        StringBuilder sb = new StringBuilder();
        boolean isSuccess = true;
        for (int i = 0; i < box; i++) {
            ViewGroup viewGroup = (ViewGroup) getChildAt(i);
            EditText editText = (EditText) viewGroup.getChildAt(0);
            String content = editText.getText().toString();
            if (content.length() == 0) {
                isSuccess = false;
                break;
            }
            sb.append(content);
        }
        Log.d(TAG, "checkAndCommit:" + sb.toString());
        if (isSuccess && listener != null) {
            listener.onComplete(sb.toString());
        }
    }

    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attribute) {
        // Builds LinearLayout parameters from a child's XML attributes in this view's context.
        return new LayoutParams(getContext(), attribute);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first, then each card is measured again with this view's specs;
        // with no children the superclass size stands.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d(getClass().getName(), "onMeasure");
        int count = getChildCount();
        int mPaddingH;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        // Size comes from card 0 alone, so all boxes are taken to be equal. Width is box cards
        // plus box-1 gaps, and height is the card plus a vertical gap on each side. Example: 4
        // boxes, 60 px cards and a 14 px gap give (14+60)*4-14 = 282 px wide and 60+28 = 88 px
        // high; resolveSize then fits each within the parent's spec.
        if (count > 0) {
            View child = getChildAt(0);
            int childHeight = child.getMeasuredHeight();
            int childWidth = child.getMeasuredWidth();
            int p_childH = this.childVPadding * 2;
            int c_childH = childHeight + p_childH;
            mPaddingH = this.childHPadding;
            int c_childW = (mPaddingH + childWidth) * box - mPaddingH;
            setMeasuredDimension(resolveSize(c_childW, widthMeasureSpec), resolveSize(c_childH, heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Card i starts (childHPadding + its width) * i from the left and childVPadding from the
        // top, without regard to this view's padding or the child margins; each child is also
        // forced visible. Example: a 14 px gap and 60 px cards put card 2 at x = 148.
        Log.d(getClass().getName(), "onLayout");
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.setVisibility(View.VISIBLE);
            int measuredWidth = child.getMeasuredWidth();
            int measuredHeight = child.getMeasuredHeight();
            int f = (this.childHPadding + measuredWidth) * i;
            int s = this.childVPadding;
            child.layout(f, s, f + measuredWidth, s + measuredHeight);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Delete on an empty box steps back: on key down, currentPosition drops by one, the
        // previous box gets focus and its text is cleared, so one press erases the previous digit.
        // On box 0 nothing happens. Returning false lets the EditText still handle the key itself.
        EditText editText = (EditText) v;
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (editText.getText().length() == 0) {
                int action = event.getAction();
                if (currentPosition == 0) {
                    return false;
                }

                if (action == KeyEvent.ACTION_DOWN) {
                    currentPosition = currentPosition - 1;
                    mEditTextList.get(currentPosition).requestFocus();
                    setBg(mEditTextList.get(currentPosition), true);
                    setBg(mEditTextList.get(currentPosition + 1), false);
                    mEditTextList.get(currentPosition).setText("");
                }
            }
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs both when a box gains focus and when it loses focus, and each time it sets
        // currentPosition to v's index.
        setBg(mEditTextList.get(currentPosition), false);
        setBg((EditText) v, true);
        currentPosition = mEditTextList.indexOf(v);
    }

    /**
     * Clears every box; as in initFocus, the empty texts do not trigger a commit.
     */
    private void reset() {
        int size = mEditTextList.size();
        for (int i = 0; i < size; i++) {
            EditText editText = mEditTextList.get(i);
            editText.setText("");
            setBg(editText, false);
        }
    }

    /**
     * Receives the joined code each time checkAndCommit finds every box filled.
     */
    public interface Listener {
        /**
         * 验证码输入完毕回调
         *
         * @param enterCode 验证码
         */
        void onComplete(String enterCode);
    }
}
