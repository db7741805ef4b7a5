/*
 * Shows a date picker dialog, with an optional 24-hour time picker, opened on a given Calendar.
 * onCreate builds the views, applies the min/max limits and the year-month-only mode, and wires
 * the confirm and "unknown date" buttons to the caller's listener. As the user scrolls, the date
 * listener writes the pick into the shared calendar and the h3c year/month/day fields. The time
 * listener writes into currentHour/currentMin. The caller reads the result back through
 * getDateSelected() and those fields. The title shows either a fixed string, the tag, or the
 * baby's age at the chosen date, depending on dialogType and ageVisible.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.repository.provider.BabyProvider;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

//有请日期选择组件
public class DateSelectDialog extends DialogForSolteFen {
    private final long h3cEnterTime;
    private long h3cEnterYear;
    private long h3cEnterMonth;
    private long h3cEnterDay;
    /**
     * Set only by the date listener and read by getDateSelected; they stay 0 until the user
     * changes the date.
     */
    private long h3cYear;
    private long h3cMonth;
    private long h3cDay;
    private Baby baby;
    private String dialogType;
    private String tag;
    private boolean ageVisible = true;
    /**
     * -1 means no limit; onCreate applies only positive values to the picker.
     */
    private long minTime = -1L;
    private long maxTime = -1L;
    /**
     * Read in onCreate and showTVDate, so it must be set before the dialog is shown to hide the
     * day column.
     */
    public boolean justYM = false;
    private Calendar calendar;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private TextView btnTitle;
    private TextView                     unknownDateBtn;
    private String                       customTitle;
    private boolean                      unknownBtnShowFlag;
    View.OnClickListener onClickListener;
    /**
     * Filled from the calendar in onCreate and then kept current by the time listener.
     */
    public int currentHour;


    public int currentMin;

    public DateSelectDialog(Context context, int theme, Calendar calendar,
                            View.OnClickListener onClickListener, long babyID) {
        super(context, theme);
        setFocusDismiss(false);
        this.calendar = calendar;
        this.h3cEnterTime = calendar.getTimeInMillis();
        this.h3cEnterYear = calendar.get(Calendar.YEAR);
        this.h3cEnterMonth = calendar.get(Calendar.MONTH);
        this.h3cEnterDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The baby is looked up once here; showTVDate uses its birthday to build the age title.
        this.baby = BabyProvider.getInstance().getBabyById(babyID);
        this.onClickListener = onClickListener;
    }

    public DateSelectDialog(Context context, int theme,Calendar calendar,
                            View.OnClickListener onClickListener, String type, long minTime, String... tag) {
        super(context, theme);
        setFocusDismiss(false);
        this.calendar = calendar;

        // A missing start date, or one before the minimum, is replaced by now or by minTime. For
        // example, with minTime 1000 and a calendar at 500, the dialog opens at 1000.
        if (calendar == null
                || (minTime > 0 && calendar.getTimeInMillis() < minTime)) {
            this.calendar = Calendar.getInstance();

            if (minTime > 0)
                this.calendar.setTimeInMillis(minTime);
        }
        this.h3cEnterTime = this.calendar.getTimeInMillis();

        this.onClickListener = onClickListener;
        this.dialogType = type;
        if (tag != null && tag.length > 0)
            this.tag = tag[0];
        this.minTime = minTime;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public DateSelectDialog(Context context, int theme, Calendar calendar, View.OnClickListener onClickListener, String type, String... tag) {
        super(context, theme);
        setFocusDismiss(false);
        this.calendar = calendar;
        this.h3cEnterTime = calendar.getTimeInMillis();

        this.onClickListener = onClickListener;
        this.dialogType = type;
        if (tag != null && tag.length > 0)
            this.tag = tag[0];
    }

    /**
     * Uses the pickers created in onCreate, so it must be called after the dialog is shown.
     */
    public void setTimePicker(boolean typeMulti) {
        if (typeMulti) {
            timePicker.setVisibility(View.VISIBLE);
            datePicker.setVisibility(View.GONE);
        } else {
            timePicker.setVisibility(View.GONE);
            datePicker.setVisibility(View.VISIBLE);
        }
    }

    public DateSelectDialog(Context context, int theme, Calendar calendar,
                            View.OnClickListener onClickListener, boolean ageVisible, long babyId) {
        this(context, theme, calendar, onClickListener, babyId);
        // A babyId of 0 always turns the age title off, whatever ageVisible was passed.
        if (babyId == 0) {
            this.ageVisible = false;
        } else {
            this.ageVisible = ageVisible;
        }
    }


    public Date getDateSelected() {
        // Dates at or after this cutoff are returned as they are. Earlier ones are rebuilt in the
        // AD era from the picked year, month and day. If that
        // result is still not after the cutoff, the calendar's own time is returned.
        if (this.calendar.getTimeInMillis() >= -2206254121149L) return this.calendar.getTime();
        // The calendar is set to the AD era before the picked fields are applied, so the year is
        // read as an AD year.
        Calendar h3cCalendar = Calendar.getInstance();
        h3cCalendar.set(Calendar.ERA, GregorianCalendar.AD);
        h3cCalendar.set((int) this.h3cYear, (int) this.h3cMonth, (int) this.h3cDay);
        long l = h3cCalendar.getTimeInMillis();
        return l > -2206254121149L ? new Date(l) : this.calendar.getTime();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.date_select);

        unknownDateBtn = (TextView) findViewById(R.id.unknown_date_tv);
        unknownDateBtn.setOnClickListener(onClickListener);
        // Re-applies a flag set before onCreate, when the button did not exist yet.
        showUnknownDateBtn(unknownBtnShowFlag);

        datePicker = (DatePicker) findViewById(R.id.datePicker);
        timePicker = (TimePicker) findViewById(R.id.timePicker);

        timePicker.setIs24HourView(true);

        // Blocking descendant focus keeps the spinner fields from taking focus, so the keyboard
        // does not open for direct text entry.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        setDividerColor(datePicker);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (minTime > 0)
                datePicker.setMinDate(minTime);
            if (maxTime > 0)
                datePicker.setMaxDate(maxTime);
            else
                datePicker.setMaxDate(minTime + 100L * 365 * 24 * 3600 * 1000);
        }

        if (justYM) {
            hideDay();
        }

        btnTitle = (TextView) findViewById(R.id.tvTitle);

        if ("important_day".equals(dialogType)) {
            setTitle(Global.getString(R.string.dlg_date_title));
            btnTitle.setText(tag);
            btnTitle.setVisibility(View.VISIBLE);

        } else if ("user_custom".equals(dialogType)) {
            setTitle(Global.getString(R.string.dlg_date_title));
            btnTitle.setVisibility(View.GONE);

        } else {
            if (ageVisible) {
                showTVDate();
            } else {
                setTitle(Global.getString(R.string.birthday));
                btnTitle.setVisibility(View.GONE);
            }
        }

        // Writes the new date into this.calendar. That object is the same one the constructor
        // received, so the caller's Calendar changes too.
        onDateChangedListener = new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(year, monthOfYear, dayOfMonth);
                h3cYear = year;
                h3cMonth = monthOfYear;
                h3cDay = dayOfMonth;
                calendar.set(year, monthOfYear, dayOfMonth);

                // For these types the title text is left to the caller. Every other type refreshes
                // the age title, or falls back to the birthday title unless setCustomTitle set
                // one.
                if ("user_birthday".equals(dialogType)
                        || "user_custom".equals(dialogType)
                        || "important_day".equals(dialogType)) {
                    // 自定义的就不来这里赋值了，由调用者自行实现
                } else {
                    if (ageVisible) {
                        showTVDate();
                    } else {
                        // 若无自定义的title文字，则设置成默认的title文字
                        if (customTitle == null) {
                            setTitle(Global.getString(R.string.birthday));
                        }
                        btnTitle.setVisibility(View.GONE);
                    }
                }
            }
        };


        onTimeChangedListener =
                new TimePicker.OnTimeChangedListener() {

                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                        currentHour = hourOfDay;
                        currentMin = minute;

                    }
                };

        // Confirm and "unknown date" share one listener, so the caller tells them apart by the
        // clicked view.
        getTvConfirm().setOnClickListener(onClickListener);

        if (calendar == null)
            calendar = Calendar.getInstance();

        // If initialising from the calendar throws, the dialog falls back to now. Only the date
        // picker is initialised in that case, so currentHour and currentMin keep their previous
        // values.
        try {
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), onDateChangedListener);
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            timePicker.setOnTimeChangedListener(onTimeChangedListener);
            currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            currentMin = calendar.get(Calendar.MINUTE);
        } catch (Exception e) {
            calendar = Calendar.getInstance();
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), onDateChangedListener);
        }

    }

    public void showTVDate() {

        setTitle(Global.getString(R.string.dlg_date_title));

        // In year-month mode, a birthday strictly before the chosen date gets a years-and-months
        // age. Otherwise the title gets the full age string when a baby exists, and is cleared
        // when there is none.
        if (this.justYM && this.baby != null
                && this.baby.getBirthday() != null && this.baby.getBirthday().getTime() < this.calendar.getTime().getTime()) {
            String yMStr = DateHelper.ymFromBirthday(this.baby.getBirthday(), this.calendar.getTime());
            btnTitle.setText(yMStr);
            return;
        }

        if (this.baby != null) {
            btnTitle.setText(DateHelper.ymddayFromBirthday(this.baby.getBirthday(), this.calendar.getTime()));
        } else {
            btnTitle.setText(null);
        }
    }

    /**
     * Finds the picker's private mDaySpinner field by reflection and hides that view, leaving only
     * year and month. Only the fields declared on the runtime class itself are searched.
     */
    public void hideDay() {
        java.lang.reflect.Field[] datePickerFields = datePicker.getClass().getDeclaredFields();
        for (java.lang.reflect.Field datePickerField : datePickerFields) {
            if ("mDaySpinner".equals(datePickerField.getName())) {
                datePickerField.setAccessible(true);
                Object dayPicker = new Object();
                try {
                    dayPicker = datePickerField.get(datePicker);
                } catch (Exception e) {
                }
                ((View) dayPicker).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the birthday type, Back is consumed so it does not close the dialog. Other keys, and
        // Back for other types, go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && "user_birthday".equals(dialogType)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 利用反射
     * 更改系统默认 NumberPicker's divider
     */
    private void setDividerColor(DatePicker datePicker)
    {
        // Relies on the picker's first child being a LinearLayout whose first child holds one
        // NumberPicker per column. Each of those pickers gets its private mSelectionDivider
        // replaced with a drawable in the primary colour.
        LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);
        LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);

        for (int i = 0; i < mSpinners.getChildCount(); i++)
        {
            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);

            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields)
            {
                if (pf.getName().equals("mSelectionDivider"))
                {
                    pf.setAccessible(true);
                    try
                    {
                        pf.set(picker, new ColorDrawable( ResourceUtils.getColorResource(R.color.colorPrimary)));
                    }
                    catch (IllegalArgumentException e)
                    {
                        e.printStackTrace();
                    }
                    catch (Resources.NotFoundException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IllegalAccessException e)
                    {
                        e.printStackTrace();
                    }
                    // Stops at the first field with that name, so each picker is set once.
                    break;
                }
            }
        }
    }

    public void showUnknownDateBtn(boolean showFlag) {
        // Stored so onCreate can apply it if this runs before the button exists.
        unknownBtnShowFlag = showFlag;

        if (null != unknownDateBtn) {
            unknownDateBtn.setVisibility(showFlag ? View.VISIBLE : View.GONE);
        }
    }

    public void setCustomTitle(String customTitle) {
        // A non-null customTitle also stops the date listener from resetting the title to the
        // birthday text.
        this.customTitle = customTitle;
        setTitle(customTitle);
    }

    DatePicker.OnDateChangedListener onDateChangedListener;

    TimePicker.OnTimeChangedListener onTimeChangedListener;


}
