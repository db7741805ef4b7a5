package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;

/**
 * Text item used as a radio button. Its checked state is shown only through compound drawables set
 * via ViewHelper.
 */
public class RadioButtonDefine extends AppCompatTextView {
    public interface OnCheckedChangeListener {
        /**
         * <p>Called when the checked state of a compound button has changed.</p>
         *
         * @param buttonView The compound button view whose state has changed.
         * @param isChecked  The new checked state of buttonView.
         */
        void onCheckedChanged(RadioButtonDefine buttonView, boolean isChecked);
    }

    private boolean mChecked;
    private boolean mBroadcasting;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private OnCheckedChangeListener mOnCheckedChangeWidgetListener;
    private boolean mCanSelect = true;
    private boolean isVisibleCanSelect = false;
    private int canSelectRes = 0;
    private int isSelectRes = R.drawable.ic_consignee_selected;
    private int isUnSelectRes = R.drawable.hollow_grey_23;

    public RadioButtonDefine(Context context) {
        this(context, null);
    }

    public RadioButtonDefine(Context context, AttributeSet attrs) {
        // Applies the style as a theme around the caller's context before the view is built.
        super(new ContextThemeWrapper(context, R.style.setting_item_noIcon_txtStyle), attrs);
        init();
    }

    private void init() {
        // mChecked is already false and no listener is set yet, so this only applies the unchecked
        // drawables.
        setChecked(false);
        setSingleLine(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinHeight((int)ResourceUtils.getDimension(R.dimen.list_item_height));
        setCompoundDrawablePadding(DeviceUtils.dpToPx(6.0));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButtonDefine tv = (RadioButtonDefine)v;
                // A click can only check. An already checked item stays checked, giving radio
                // behaviour. Unchecking must go through setChecked.
                if(!tv.isChecked()) {
                    toggle();
                }
            }
        });
    }

    /**
     * false clears both state icons and disables the view. true restores neither. The new
     * drawables appear on the next setChecked.
     */
    public void setCanSelect(boolean canSelect) {
        isVisibleCanSelect = true;
        mCanSelect = canSelect;
        if (canSelect) {
            canSelectRes = R.drawable.icon_right;
        }else{
            canSelectRes = R.drawable.icon_wrong;
            isSelectRes = 0;
            isUnSelectRes = 0;
            setEnabled(false);
        }
    }

    /**
     * <p>
     * Indicates the current checked state of this button.
     * </p>
     *
     * @return The current checked state of the button
     */
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * <p>Changes the checked state of this button.</p>
     *
     * @param checked The new checked state of the button
     */
    public void setChecked(boolean checked) {
        // Drawables are refreshed even when the state is unchanged, so setChecked(isChecked())
        // reapplies icons after setCanSelect.
        if(checked) {
            ViewHelper.setTextViewDrawable(this, canSelectRes, 0, isSelectRes, 0);
        }else{
            ViewHelper.setTextViewDrawable(this, canSelectRes, 0, isUnSelectRes, 0);
        }

        if (mChecked != checked) {
            mChecked = checked;

            // A listener that calls setChecked again changes state and icons but triggers no
            // nested callbacks.
            if (mBroadcasting) {
                return;
            }

            mBroadcasting = true;
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
            }

            // This second listener is always notified after the main one.
            if (mOnCheckedChangeWidgetListener != null) {
                mOnCheckedChangeWidgetListener.onCheckedChanged(this, mChecked);
            }
            mBroadcasting = false;
        }
    }

    /**
     * <p>Toggles the checked state of this button.</p>
     */
    public void toggle() {
        setChecked(!mChecked);
    }

    public void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeWidgetListener = listener;
    }

    /**
     * <p>Register a callback to be invoked when the checked state of this button
     * changes.</p>
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

}
