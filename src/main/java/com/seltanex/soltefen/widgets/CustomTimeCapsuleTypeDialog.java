/*
 * Shows a dialog that first offers two record types, a future birthday or a custom important date,
 * and then for the custom type collects a title and a date. Choosing the birthday tells the
 * listener and closes at once. Choosing custom swaps the type list for the name and date inputs
 * and reveals the confirm and cancel buttons. One shared click listener handles cancel, which
 * steps back to the type list or closes the dialog; confirm, which validates and reports; and the
 * date field, which asks the caller for a date. setCustomDate updates views created in onCreate,
 * so it must be called only after the dialog has been created.
 */
package com.seltanex.soltefen.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.ActivityBaseHelper;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;

import java.util.Date;

/**
 * Callbacks: onShowFutureBirthday for the birthday choice, onCustomDateClicked when the date field
 * is tapped, onCustomModeCancel when backing out of custom entry, and onCustomDateSelected with
 * type, title and date on a valid confirm.
 */
public class CustomTimeCapsuleTypeDialog extends DialogForSolteFen {
    public interface OnCustomTimecapsuleTypeClickListener{
        void onShowFutureBirthday();
        void onCustomDateClicked(Date recordTime);
        void onCustomModeCancel();
        void onCustomDateSelected(int recordMode, String title, Date recordTime);
    }
    private final Activity mActivity;
    private final OnCustomTimecapsuleTypeClickListener mOnRelativeClickListener;
    private LinearLayout mCustomTypeLL;
    private EditText mCustomTypeName;
    private TextView custom_timecapsule_date;
    private LinearLayout layoutArrayButton;

    private final LayoutInflater inflater;

    /**
     * Labels and the values in valueArrays are paired by index, and each value is stored as the
     * tag of its row.
     */
    private final String[] keyArrays = {Global.getString(R.string.futuresBirthday), Global.getString(R.string.importantCustom)};
    // 1 = birthday, 30 = custom
    private final int[] valueArrays = { 1, 30 };

    /**
     * Starts as the custom value. It is overwritten whenever a type row is tapped.
     */
    private int mTCType = 30;
    private Date   customDate;

    public CustomTimeCapsuleTypeDialog(Activity context, OnCustomTimecapsuleTypeClickListener listener) {
        super(context, R.style.theme_dialog_transparent2);
        mActivity = context;
        setFocusDismiss(true);
        setContentMinHeight(0);
        mOnRelativeClickListener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Has no effect before onCreate, because the EditText is looked up only there.
     */
    public void setCustomTypeName(String typeName){
        if( mCustomTypeName != null ) {
            mCustomTypeName.setText(typeName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, since window features cannot be
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setCancelDismissDialog(false);
        setCancelListener(listener);
        setConfirmListener(listener);
        setConfirmContent(Global.getString(R.string.ok));

        setContentView(R.layout.dialog_time_type);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        layoutArrayButton = (LinearLayout) findViewById(R.id.layoutArrayButton);
        mCustomTypeLL = (LinearLayout) findViewById(R.id.custom_timecapsule_ll);

        custom_timecapsule_date = (TextView)findViewById(R.id.custom_timecapsule_date);
        custom_timecapsule_date.setText(R.string.date);

        mCustomTypeName = (EditText)findViewById(R.id.custom_timecapsule_name);
        mCustomTypeName.setHint(R.string.tcCustomRecordTitleHint);

        custom_timecapsule_date.setOnClickListener(listener);

        //switch btn control
        hideButton();
        findViewById(R.id.dialogBaseLayoutDivider).setVisibility(View.GONE);

        //switch btn control
        for(int i = 0; i < keyArrays.length; i ++){
            RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.dialog_item, null);
            rl.setPadding(0,0,0,0);
            TextView textView = (TextView) rl.findViewById(R.id.tvItem);
            // The last row has its second child view removed.
            if( i == keyArrays.length - 1 ){
                rl.removeViewAt(1);
            }
            textView.setText(keyArrays[i]);
            textView.setTag(valueArrays[i]);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the row's value from valueArrays, so this yields 1 for the
                    // birthday row and 30 for the custom row.
                    mTCType = (int) v.getTag();
                    if (mTCType == 30){
                        mCustomTypeLL.setVisibility(View.VISIBLE);

                        mCustomTypeName.requestFocus();
                        InputMethodManager imm = (InputMethodManager) mCustomTypeName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);

                        layoutArrayButton.setVisibility(View.GONE);
                        findViewById(R.id.dialogBaseLayoutDivider).setVisibility(View.VISIBLE);

                        mCustomTypeName.setVisibility(View.VISIBLE);
                        mCustomTypeName.requestFocus();

                        showButton();
                    } else {
                        if (mOnRelativeClickListener != null) {
                            mOnRelativeClickListener.onShowFutureBirthday();
                        }
                        dismiss();
                    }
                }
            });
            layoutArrayButton.addView(rl);
        }

        mCustomTypeName.setPadding(DeviceUtils.dpToPx(10),0,0,0);
        custom_timecapsule_date.setPadding(DeviceUtils.dpToPx(10),0,0,0);
    }

    /**
     * Records the chosen date for confirm validation and shows it in readable form in a darker
     * text colour.
     */
    public void setCustomDate(Date date){
        customDate = date;
        custom_timecapsule_date.setText(DateHelper.prettifyDate(date));
        custom_timecapsule_date.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In custom entry mode, cancel reverses the custom-row click: it hides the inputs and
            // keyboard, restores the type list and tells the listener. The dialog closes only when
            // cancel is pressed from the type list.
            if( v.getId() == getBtnCancelId() ){
                if( mCustomTypeLL.getVisibility() == View.VISIBLE ) {
                    mCustomTypeLL.setVisibility(View.GONE);
                    layoutArrayButton.setVisibility(View.VISIBLE);
                    findViewById(R.id.dialogBaseLayoutDivider).setVisibility(View.GONE);
                    ActivityBaseHelper.hideSoftInput(mActivity, mCustomTypeName);
                    hideButton();

                    if( mOnRelativeClickListener != null ){
                        mOnRelativeClickListener.onCustomModeCancel();
                    }
                }else {
                    dismiss();
                }
            }
            else if( v.getId() == getBtnConfirmId() ){
                // The title is checked after trimming but passed on untrimmed. Both a non-blank
                // title and a date are required before the listener is called and the dialog
                // closes.
                String sTypeName = mCustomTypeName.getText().toString();
                if (TextUtils.isEmpty(sTypeName.trim())){
                    THToast.show(R.string.pleaseInputDateSName);
                }else if( customDate == null ){
                    THToast.show(R.string.future_letter_need_time);
                }else {
                    if( mOnRelativeClickListener != null ) {
                        mOnRelativeClickListener.onCustomDateSelected(mTCType, sTypeName, customDate);
                    }
                    dismiss();
                }
            }
            else if( v.getId() == R.id.custom_timecapsule_date ){
                if( mOnRelativeClickListener != null ){
                    // Passes the current date, possibly null, so the caller can preselect it
                    // before calling setCustomDate.
                    mOnRelativeClickListener.onCustomDateClicked(customDate);
                }
            }
        }
    };
}
