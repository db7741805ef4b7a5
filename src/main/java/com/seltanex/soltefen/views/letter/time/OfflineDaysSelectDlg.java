/*
 * Dialog that lets the user pick how many offline days must pass, from fixed choices of 7, 15 and
 * 30. The days are shown in a NumberPicker with plural-formatted labels, and a second picker shows
 * a single unit label. The constructor works out which choice to preselect, and onCreate builds
 * the pickers. The confirm view calls the caller's listener, which reads the pick through getDay.
 */
package com.seltanex.soltefen.views.letter.time;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.widgets.DialogForSolteFen;

public class OfflineDaysSelectDlg extends DialogForSolteFen {

    /**
     * getDay maps the picker's index straight into this array, so its order must match the labels.
     */
    private final int[] selectDays = new int[] {7, 15, 30};
    private final String[] selectDayStr;
    private final String[] measures = new String[] {ResourceUtils.getString(R.string.letter_offline)};
    private final View.OnClickListener onClickListener;
    private int defaultIndex;

    /**
     * Null or zero days defaults to 30. Otherwise the nearest choice wins, and a tie keeps the
     * earlier choice because the test is strict. For example, 10 gives differences 3, 5 and 20, so
     * 7 days; 11 gives 4, 4 and 19, also 7 days.
     */
    public OfflineDaysSelectDlg(Context context, int themeResId, Integer days, View.OnClickListener listener) {
        super(context, themeResId);
        if(days == null || days == 0)
            defaultIndex = 2;
        else {
            // pick the option closest to the given number of days
            try {
                int min = Integer.MAX_VALUE;
                for(int i = 0; i < selectDays.length; i++) {
                    int diff = Math.abs(selectDays[i] - days);
                    if(diff < min) {
                        defaultIndex = i;
                        min = diff;
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The labels are built once here, before onCreate needs them.
        selectDayStr = new String[selectDays.length];
        for(int i = 0; i < selectDays.length; i++) {
            selectDayStr[i] = Global.getQuantityString(R.plurals.days, selectDays[i], selectDays[i]);
        }

        onClickListener = listener;
    }

    NumberPicker npDay;
    NumberPicker npMeasure;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_offline_days_select);
        npDay = (NumberPicker) findViewById(R.id.npDay);
        // The picker's values are the indexes 0 to 2, with the labels shown in their place.
        npDay.setMinValue(0);
        npDay.setMaxValue(selectDayStr.length - 1);
        npDay.setDisplayedValues(selectDayStr);
        npDay.setValue(defaultIndex);
        // Blocking descendant focus keeps the picker's text field from taking focus and opening
        // the keyboard.
        npDay.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        npMeasure = (NumberPicker) findViewById(R.id.npMeasure);
        npMeasure.setDisplayedValues(measures);
        npMeasure.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // The listener receives the confirm click, and it must call getDay and dismiss the dialog
        // itself.
        getTvConfirm().setOnClickListener(onClickListener);
    }

    /**
     * Valid only after onCreate has set up npDay.
     */
    public int getDay() {
        return selectDays[npDay.getValue()];
    }

}
