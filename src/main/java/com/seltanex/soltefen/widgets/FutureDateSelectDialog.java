/*
 * Lets the user pick one of a baby's future birthdays by age, from the next upcoming age up to
 * 100, and shows the matching date. The constructor loads the baby by id and stores the confirm
 * listener. onCreate inflates the layout, wires the picker and then calls initData, which builds
 * one label per age. Each picker change recomputes the shown date and the selected age, which
 * getDialogSelected returns.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.repository.provider.BabyProvider;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

public class FutureDateSelectDialog extends DialogForSolteFen implements NumberPicker.OnValueChangeListener{
	private NumberPicker datePicker;
	private Date resultDate;
	private TextView btnTitle;
	/**
	 * Loaded in the constructor and dereferenced in initData, so the id must resolve to a baby.
	 */
	private final Baby baby;

    private String[] contentStrs;
    private int minBirthdayYears;
    private int allBirthdayCount;
    private int selectedAge;
    private static final int FUTURE_TOTAL_BIRTHDAY = 100;


    /**
     * Stored by the constructor and handed to setConfirmListener in onCreate.
     */
    View.OnClickListener onClickListener;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setConfirmListener(onClickListener);
		
		setTitle(Global.getString(R.string.dlg_date_title));
		setContentView(R.layout.future_date_select);

		datePicker = (NumberPicker) this.findViewById(R.id.futurePicker);
        datePicker.setMinValue(0);
		btnTitle = (TextView) this.findViewById(R.id.tvTitle);
		datePicker.setOnValueChangedListener(this);

        initData();
	}

	public FutureDateSelectDialog(Context context, int theme, View.OnClickListener onClickListener, long babyId) {
		super(context, theme);
		setFocusDismiss(false);
		this.onClickListener = onClickListener;
		this.baby = BabyProvider.getInstance().getBabyById(babyId);
	}

    /**
     * Picker index i stands for age minBirthdayYears + i. For example, min 3 gives
     * allBirthdayCount 97, 98 labels for ages 3 to 100, and max value 97.
     */
    private void initData() {
        this.minBirthdayYears = getAfter3YearToBirthdayYears(baby.getBirthday()); // 大概计算一下这个用户出生方到现在是多少岁。
        this.selectedAge = this.minBirthdayYears;

        this.allBirthdayCount = FUTURE_TOTAL_BIRTHDAY - this.minBirthdayYears; // 所有的岁数。至少是 0岁 - T总允许岁数。
        this.contentStrs = new String[this.allBirthdayCount + 1];
        for (int i = 0; i < this.allBirthdayCount + 1; i++) {
            this.contentStrs[i] = StringHelper.getBirthday(this.minBirthdayYears + i);
        }
        datePicker.setMaxValue(this.allBirthdayCount);
        datePicker.setDisplayedValues(this.contentStrs);

        // The initial date matches index 0: birthday plus minBirthdayYears.
        resultDate = getFutureDay(minBirthdayYears, baby.getBirthday());
        setTitle(Global.getString(R.string.birthday));
        btnTitle.setText(DateFormat.format("yyyy-MM-dd", resultDate));

        setDividerColor(datePicker, ResourceUtils.getColorResource(R.color.colorPrimary));
    }


    /**
     * Returns the age at the next birthday after today: the year difference plus one, minus one if
     * today's day-of-year is before the birth day-of-year. Example: born on day 100 of year Y,
     * today day 50 of Y+4 gives 5 - 1 = 4, this year's birthday; today day 100 or later gives 5.
     * The result is clamped to at least 1.
     */
    public static int getAfter3YearToBirthdayYears(Date birthday) {
        final long timeInMillis = System.currentTimeMillis();

        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(timeInMillis);

        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);

        int year = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR) + 1;

        int monthDay = today.get(Calendar.DAY_OF_YEAR);
        int monthDayBirth = birth.get(Calendar.DAY_OF_YEAR);
        if (monthDay < monthDayBirth) {
            year -= 1;
        }

        year = year >= 1 ? year : 1;
        return year;
    }

    private Date getFutureDay(int year, Date birthday){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(birthday);
        calendar.add(Calendar.YEAR, year);
        return calendar.getTime();
    }
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Age and date follow the picker index with the same offset as initData.
		resultDate = getFutureDay(this.minBirthdayYears + newVal, baby.getBirthday());
        this.selectedAge = this.minBirthdayYears + newVal;
		btnTitle.setText(DateFormat.format("yyyy-MM-dd", resultDate));
	}
	public int getDialogSelected(){
		return this.selectedAge;
	}

    /**
     * Sets NumberPicker's private mSelectionDivider by reflection. If no field has that name, the
     * picker is left as is; errors are printed and ignored.
     */
    private void setDividerColor(NumberPicker picker, @ColorInt int color) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
