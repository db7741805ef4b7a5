/*
 * Shows one date attribute as a name and a formatted date and lets the user pick a new date from a
 * DateSelectDialog. setData seeds the date from the stored value, then from taken, then from the
 * current time. The picked date keeps the current time of day. The value is kept internally in
 * milliseconds and handed out in seconds. In age mode the label is an age counted from the current
 * baby's birthday rather than a plain date.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.view.attrView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.widgets.DateSelectDialog;

import java.util.Calendar;
import java.util.Date;

public class DateItemView extends ItemView {

    TextView mAttrNameTv;
    TextView mAttrValueTv;

    /**
     * Selected date in milliseconds; getValue divides it by 1000.
     */
    long value;
    Date takenAt;

    /**
     * Defaults to the plain date mode; the factory overrides it right after construction.
     */
    private String mode = AttrItemViewFactory.TYPE_DATE;

    public DateItemView(Context context) {
        super(context);
    }

    public DateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_tag_attr_date, this);
        mAttrNameTv = (TextView) view.findViewById(R.id.tv_attr_name);
        mAttrValueTv = (TextView) view.findViewById(R.id.tv_attr_value);

        findViewById(R.id.ll_date_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                // The dialog opens on the current selection, or on now if setData never set one.
                calendar.setTime(takenAt == null ? new Date(System.currentTimeMillis()) : takenAt);
                // A new dialog is built on every click and stored in dlgTakenAt, where onDateSet
                // reads the chosen date back.
                dlgTakenAt = new DateSelectDialog(getContext(), R.style.theme_dialog_transparent2, calendar, onDateSet, "user_custom", new String[]{""});
                dlgTakenAt.show();
            }
        });
    }

    public void setMode(String mode){
        this.mode = mode;
    }

    @Override
    public String getValue() {
        // Integer division drops the milliseconds, e.g. 1500000000789 ms gives "1500000000".
        return String.valueOf(value/1000);
    }

    @Override
    public void setData(TagEntity.TagAttribute attr) {
        super.setData(attr);
        mAttrNameTv.setText(attr.columns_name);
        // If parsing throws, value and takenAt keep their earlier state and the date label is not
        // updated.
        try {
            if (!TextUtils.isEmpty(attr.columns_value)) {
                // The stored value is read as seconds: "1500000000" becomes 1500000000000 ms.
                value = Long.valueOf(attr.columns_value) * 1000;
                takenAt = new Date(value);
            } else if (taken > 0){
                value = taken;
                takenAt = new Date(taken);
            } else {
                value = System.currentTimeMillis();
                takenAt = new Date(System.currentTimeMillis());
            }
            mAttrValueTv.setText(getDateString());
        }catch (Exception e){}
    }

    private String getDateString(){
        // Age text is used only in age mode and only when a current baby with a birthday exists;
        // otherwise the plain date text is shown.
        if(mode.equalsIgnoreCase(AttrItemViewFactory.TYPE_AGE)){
            Baby baby = BabyProvider.getInstance().getCurrentBaby();
            if(baby != null && baby.getBirthday() != null){
                return DateHelper.ymddayFromBirthday(baby.getBirthday(), takenAt);
            }
        }
        return DateHelper.prettifyDate(takenAt);
    }

    DateSelectDialog dlgTakenAt;
    private final View.OnClickListener onDateSet = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This is a reference comparison, so any new Date object returned by the dialog is
            // adopted and stamped with the current hour, minute and second.
            if (takenAt != dlgTakenAt.getDateSelected()) {
                takenAt = dlgTakenAt.getDateSelected();

                Date now = new Date(System.currentTimeMillis());
                takenAt.setHours(now.getHours());
                takenAt.setMinutes(now.getMinutes());
                takenAt.setSeconds(now.getSeconds());
            }

            // value is refreshed even when the date object did not change, keeping it in step with
            // takenAt.
            value = takenAt.getTime();
            mAttrValueTv.setText(getDateString());

            dlgTakenAt.dismiss();
        }
    };
}
