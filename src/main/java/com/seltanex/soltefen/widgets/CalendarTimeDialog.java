/*
 * Dialog offering three twelve-month calendar ranges: the current calendar year, one starting next
 * month, and next calendar year. onCreate builds the window, caches the views, wires the three
 * buttons to onClick and then computes the ranges. The start dates are kept in fields so that a
 * click can report the chosen one. The chosen start goes to the listener as an ISO date string,
 * and the dialog closes whether or not a listener is set.
 */
package com.seltanex.soltefen.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.seltanex.soltefen.R;

import java.util.Calendar;

public class CalendarTimeDialog extends Dialog implements View.OnClickListener {

    public interface OnSelectCalendarTimeListener {
        void onSelect(String time);
    }

    /**
     * Formats two Calendars as year.month-year.month, for example 2024.01-2024.12; the first
     * argument is the start and the second the end.
     */
    private static final String DISPLAY_DATE_FORMATTER = "%1$tY.%1$tm-%2$tY.%2$tm";
    /**
     * ISO date form yyyy-MM-dd, for example 2024-06-01.
     */
    private static final String LISTENER_DATE_FORMATTER = "%tF";

    private View mThisYear;
    private View mCrossingYear;
    private View mNewYear;

    private TextView mThisYearIcon;
    private TextView mNewYearIcon;
    private TextView mThisYearTitle;
    private TextView mCrossingYearTitle;
    private TextView mNewYearTitle;
    private TextView mThisYearTime;
    private TextView mCrossingYearTime;
    private TextView mNewYearTime;

    private OnSelectCalendarTimeListener mListener;

    private Calendar mThisYearStart;
    private Calendar mCrossingYearStart;
    private Calendar mNewYearStart;

    public CalendarTimeDialog(Context context) {
        super(context);
    }

    public CalendarTimeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CalendarTimeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because requesting a window feature after content
        // is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_calendar_time);
        // A colour of 0 is fully transparent, so only the layout's own drawing shows around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(true);
        initViews();
        setupListener();
        setCalendarTime();
    }

    private void initViews() {
        mThisYear = findViewById(R.id.btn_this_year_calendar);
        mCrossingYear = findViewById(R.id.btn_crossing_year_calendar);
        mNewYear = findViewById(R.id.btn_new_year_calendar);
        mThisYearIcon = (TextView) findViewById(R.id.this_year_icon);
        mNewYearIcon = (TextView) findViewById(R.id.new_year_icon);
        mThisYearTitle = (TextView) findViewById(R.id.this_year_title);
        mCrossingYearTitle = (TextView) findViewById(R.id.crossing_year_title);
        mNewYearTitle = (TextView) findViewById(R.id.new_year_title);
        mThisYearTime = (TextView) findViewById(R.id.this_year_calendar_time);
        mCrossingYearTime = (TextView) findViewById(R.id.crossing_year_calendar_time);
        mNewYearTime = (TextView) findViewById(R.id.new_year_calendar_time);
    }

    private void setupListener() {
        mThisYear.setOnClickListener(this);
        mCrossingYear.setOnClickListener(this);
        mNewYear.setOnClickListener(this);
    }

    /**
     * Each start keeps the current time of day, since only month and day are reset; the listener
     * format prints the date alone.
     */
    private void setCalendarTime() {
        mThisYearStart = Calendar.getInstance();
        Calendar thisYearEnd = Calendar.getInstance();
        mCrossingYearStart = Calendar.getInstance();
        Calendar crossingYearEnd = Calendar.getInstance();
        mNewYearStart = Calendar.getInstance();
        Calendar newYearEnd = Calendar.getInstance();

        mThisYearStart.set(Calendar.MONTH, 0);
        mThisYearStart.set(Calendar.DAY_OF_MONTH, 1);
        thisYearEnd.setTime(mThisYearStart.getTime());
        // The end is the start plus eleven months, so the range spans twelve months inclusive,
        // here January to December.
        thisYearEnd.add(Calendar.MONTH, 11);

        // This gives the first day of next month: on 15 May 2024 the start is 1 June 2024 and the
        // end 1 May 2025, shown as 2024.06-2025.05.
        mCrossingYearStart.add(Calendar.MONTH, 1);
        mCrossingYearStart.set(Calendar.DAY_OF_MONTH, 1);
        crossingYearEnd.setTime(mCrossingYearStart.getTime());
        crossingYearEnd.add(Calendar.MONTH, 11);

        // Moves to next year before resetting to 1 January, so any date in 2024 gives 2025-01-01.
        mNewYearStart.add(Calendar.YEAR, 1);
        mNewYearStart.set(Calendar.MONTH, 0);
        mNewYearStart.set(Calendar.DAY_OF_MONTH, 1);
        newYearEnd.setTime(mNewYearStart.getTime());
        newYearEnd.add(Calendar.MONTH, 11);

        String thisYear = String.valueOf(mThisYearStart.get(Calendar.YEAR));
        // The icon shows only the last digit of the year, so 2024 gives "4"; the crossing range
        // has no icon.
        mThisYearIcon.setText(thisYear.substring(thisYear.length() - 1));

        String crossingYear = String.valueOf(mCrossingYearStart.get(Calendar.YEAR));

        String newYear = String.valueOf(mNewYearStart.get(Calendar.YEAR));
        mNewYearIcon.setText(newYear.substring(newYear.length() - 1));

        mThisYearTitle.setText(getContext().getString(R.string.this_year_calendar, thisYear));
        // The crossing title uses the year its range starts in.
        mCrossingYearTitle.setText(getContext().getString(R.string.crossing_year_calendar, crossingYear));
        mNewYearTitle.setText(getContext().getString(R.string.new_year_calendar, newYear));

        mThisYearTime.setText(String.format(DISPLAY_DATE_FORMATTER, mThisYearStart, thisYearEnd));
        mCrossingYearTime.setText(String.format(DISPLAY_DATE_FORMATTER, mCrossingYearStart, crossingYearEnd));
        mNewYearTime.setText(String.format(DISPLAY_DATE_FORMATTER, mNewYearStart, newYearEnd));
    }

    private void callListener(Calendar calendar) {
        if (mListener != null) {
            mListener.onSelect(String.format(LISTENER_DATE_FORMATTER, calendar));
        }
        // Dismissal follows the callback and happens even when no listener is set.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three buttons fall through without dismissing.
        switch (v.getId()) {
            case R.id.btn_this_year_calendar:
                callListener(mThisYearStart);
                break;
            case R.id.btn_crossing_year_calendar:
                callListener(mCrossingYearStart);
                break;
            case R.id.btn_new_year_calendar:
                callListener(mNewYearStart);
                break;
        }
    }

    public void setOnSelectCalendarTimeListener(OnSelectCalendarTimeListener listener) {
        mListener = listener;
    }

}
