/*
 * Turns a millisecond timestamp into a short chat label relative to the current moment. Today
 * gives the clock time, the previous day gives a localized "yesterday" string, two to six days
 * back in the same week gives a short weekday name, other days this year give month/day, and
 * earlier or later years give year/month/day. Calendar and SimpleDateFormat use the device's
 * default time zone and locale, and the label strings come from Global.getString.
 */
package com.seltanex.soltefen.views.pig2019.chat.helper;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChatDateHelper {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar numbers Sunday 1 through
     * Saturday 7. The strings are loaded once, when the class initializes, so they keep the
     * language in use at that moment.
     */
    private final static String[] dayNames = {
            Global.getString(R.string.week_mini_sunday),
            Global.getString(R.string.week_mini_monday),
            Global.getString(R.string.week_mini_tuesday),
            Global.getString(R.string.week_mini_wednesday),
            Global.getString(R.string.week_mini_thursday),
            Global.getString(R.string.week_mini_friday),
            Global.getString(R.string.week_mini_saturday),
    };

    public static String getTime(long time) {
        String str = "";
        Calendar now = Calendar.getInstance();
        Calendar mDate = Calendar.getInstance();
        mDate.setTimeInMillis(time);

        int hour = mDate.get(Calendar.HOUR_OF_DAY);
        if (hour >= 0 && hour < 6) {
            str = Global.getString(R.string.wee_hours);
        } else if (hour >= 6 && hour < 12) {
            str = Global.getString(R.string.morning);
        } else if (hour == 12) {
            str = Global.getString(R.string.noon);
        } else if (hour > 12 && hour < 18) {
            str = Global.getString(R.string.noon_pm);
        } else if (hour >= 18) {
            str = Global.getString(R.string.night);
        }

        // 判断是否是同年
        boolean isSameYear = now.get(Calendar.YEAR) == mDate.get(Calendar.YEAR);
        if (isSameYear) {
            // 判断是否是同月
            boolean isSameMonth = isSameYear
                    && now.get(Calendar.MONTH) == mDate.get(Calendar.MONTH);
            if (isSameMonth) {
                // This is a plain difference of month days. For example, now on the 10th and the
                // message on the 9th gives 1, which selects "yesterday". A future timestamp gives
                // a negative value and falls to the default case.
                int dayOfMonth = now.get(Calendar.DAY_OF_MONTH) - mDate.get(Calendar.DAY_OF_MONTH);
                switch (dayOfMonth) {
                    case 0:
                        str = getHourAndMin(time);
                        break;
                    case 1:
                        str = Global.getString(R.string.yesterday);
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        // For example, now on the 20th and the message on the 17th gives 3. The
                        // weekday name is used only if both days share a WEEK_OF_MONTH and the
                        // message day is not a Sunday; otherwise the result is month/day without
                        // leading zeros.
                        int curDayOfWeek = mDate.get(Calendar.DAY_OF_WEEK);
                        boolean isOffsetWeek = mDate.get(Calendar.WEEK_OF_MONTH) == now.get(Calendar.WEEK_OF_MONTH);
                        if (isOffsetWeek && curDayOfWeek != Calendar.SUNDAY) {
                            str = dayNames[curDayOfWeek - 1];
                        } else {
                            str = getTime(time, "M/d");
                        }
                        break;
                    default:
                        str = getTime(time, "M/d");
                        break;
                }
            } else {
                str = getTime(time, "M/d");
            }
        } else {
            // Four-digit year, then month and day without leading zeros.
            str = getYearTime(time, "yyyy/M/d");
        }
        return str;
    }

    public static String getHourAndMin(long time) {
        // A 24-hour clock with two-digit hour and minute. A new formatter is built on every call,
        // so no formatter instance is shared.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(time));
    }

    public static String getTime(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(time));
    }

    /**
     * Same body as getTime(long, String); only the name differs.
     */
    public static String getYearTime(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(time));
    }
}
