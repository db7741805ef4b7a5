/*
 * Static helpers turn epoch times and java.util.Date values into display text and derived numbers.
 * The text comes from string and plural resources read through Global. Age-style text first splits
 * the gap between a birthday and an item date into signed year, month and day parts with getYMD.
 * ymddayFromYMD, ymFromYM or showYMOrMDLite then render those parts. prettifyDate and
 * getDistanceNowTime build absolute or "time ago" wording from the current clock. Calendar and the
 * threetenbp conversions both work in the system default time zone, so every day, month and year
 * boundary here is a local one.
 */
package com.seltanex.soltefen.helper;

import android.text.format.DateFormat;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.threeten.bp.Duration;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.Period;
import org.threeten.bp.ZoneId;
import org.threeten.bp.temporal.ChronoUnit;

public class DateHelper {
    /**
     * Milliseconds in one day: 24*60*60*1000 = 86,400,000, which fits in an int before it is
     * widened to long.
     */
    public static final long DAY_TIME = 24 * 60 * 60 * 1000;
    public static final String DividerForYM = "\n";

    private static final SimpleDateFormat yyyyMMDDFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.CHINA);
    /**
     * Returns null for null input; otherwise gives the local calendar day as a zero-padded
     * year-month-day string.
     */
    public static String formatDate2Server(Date d){
        if (d == null)
            return null;
        return DateFormat.format("yyyy-MM-dd", d).toString();
    }
    /**
     * Returns null for null input; otherwise gives zero-padded month/day/year.
     */
    public static String formatYMDDate(Date d){
        if (d == null)
            return null;
        return DateFormat.format("MM/dd/yyyy", d).toString();
    }
    /**
     * Uses HH, so the hour is on a 24-hour clock; there is no null check here.
     */
    public static CharSequence formatYMDHMSDate(Date d) {
        return DateFormat.format("MM/dd/yyyy HH:mm:ss", d);
    }

    //设置默认的格式 ： xx岁 xx月 . xx年xx月xx日
    public static String babyOldAndDotDateTime(NEvents note){
        // Takes the age parts and the epoch-millisecond timestamp from the note and delegates to
        // the overload below.
        return babyOldAndDotDateTime(note.months, note.days, note.taken_at_gmt);
    }
    public static String babyOldAndDotDateTime(int months, int days, long markTime){
        // Joins the age text, a bullet separator and the absolute date of markTime; months are
        // split into years inside ymddayFromMD.
        return ymddayFromMD(months, days) + " • " + prettifyDate(new Date(markTime));
    }

    //19个月 11岁11月
    public static String getYearMonthForDuration(int duration, String join){
        // duration is a count of months; zero or negative input falls through every branch and
        // returns an empty string.
        StringBuffer sb = new StringBuffer();
        if(duration>0) {
            //1个月
            if(duration<12) {
                if(duration==1)
                    sb.append(Global.getString(R.string.video_space_purchase_price_unit_month_1));
                else
                    sb.append(Global.getString(R.string.video_space_purchase_price_unit_month_x, duration));
            } else if(duration >= 12) {
                // Only exactly 12 uses the single-year resource; 13 to 23 use the multi-year
                // resource with 1 as its argument.
                if(duration == 12)
                    sb.append(Global.getString(R.string.video_space_purchase_price_unit_year_1));
                else
                    sb.append(Global.getString(R.string.video_space_purchase_price_unit_year_x, duration/12));
                // The leftover months are appended after join only when they are non-zero. For
                // example, 26 renders as 2 years, join, then 2 months, while 24 renders as 2 years
                // alone.
                if(duration%12!=0) {
                    sb.append(join);
                    duration = duration%12;
                    if(duration==1)
                        sb.append(Global.getString(R.string.video_space_purchase_price_unit_month_1));
                    else
                        sb.append(Global.getString(R.string.video_space_purchase_price_unit_month_x, duration));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Zero means birth and negative counts mean months before birth. For example, 30 appends
     * year_old for 2 and month_old for 6 with no separator, and -3 renders month_before with
     * quantity 3.
     */
    public static String YMFromMonthsForNav(int months){
        StringBuilder sb = new StringBuilder();
        if(months==0){
            sb.append(Global.getString(R.string.birth));
        } else if(months>=12){
            sb.append(Global.getQuantityString(R.plurals.year_old, months/12, months/12));
            if((months%12)!=0)
                sb.append(Global.getQuantityString(R.plurals.month_old, (months%12), (months%12)));
        } else if(months>0) {
            sb.append(Global.getQuantityString(R.plurals.month_old, months, months));
        } else {
            sb.append(Global.getQuantityString(R.plurals.month_before, -months, -months));
        }
        return sb.toString();
    }

    public static String getYearOrYearsForNumber(int number) {
        int total = number+1;
        // The plural quantity is number+1, and both number and number+1 are passed as format
        // arguments. So 0 picks the quantity-1 form with arguments 0 and 1.
        return Global.getQuantityString(R.plurals.year_old_4Nav, total, number, total);
    }

    /**
     * Looks the baby up by id. When the baby or its birthday is missing, it falls back to the
     * plain prettified date with no age wording.
     */
    public static String ymddayFromBirthday(long babyId, Date date){
        Baby baby=BabyProvider.getInstance().getBabyById(babyId);
        if(baby!=null && baby.getBirthday()!=null){
            return ymddayFromBirthday(baby.getBirthday(), date);
        } else{
            return prettifyDate(date);
        }
    }
    /**
     * With both dates present, it computes signed year/month/day parts and renders them; otherwise
     * prettifyDate returns the date text, or null when itemDate is null.
     */
    public static String ymddayFromBirthday(Date birthday, Date itemDate){
        if(birthday!=null && itemDate!=null){
            int[] arrYMD=DateHelper.getYMD(birthday, itemDate);
            return ymddayFromYMD(arrYMD[0],arrYMD[1],arrYMD[2]);
        } else{
            return prettifyDate(itemDate);
        }
    }
    /**
     * Same as the day-level version, but the day part from getYMD is dropped and only years and
     * months are rendered.
     */
    public static String ymFromBirthday(Date birthday, Date itemDate){
        if(birthday!=null && itemDate!=null){
            int[] arrYM= DateHelper.getYMD(birthday, itemDate);
            return ymFromYM(arrYM[0],arrYM[1]);
        } else{
            return prettifyDate(itemDate);
        }
    }

    /**
     * Returns an empty string without a birthday. A null itemDate makes getYMD return all zeros,
     * which this method then treats as before birth.
     */
    public static String showYMOrMDLite(Date birthday, Date itemDate) {
        if(birthday==null) {
            return "";
        }

        int[] arrYMD = getYMD(birthday, itemDate);
        //Y是真正的年，M是减过年后的月，D是减过年月后的日
        StringBuffer sb = new StringBuffer();
        //标记出生前
        boolean before = false;
        // All three parts at or below zero count as before birth. This includes the same-day
        // result {0,0,0}, so the before-birthday prefix is added to that case too.
        if(arrYMD[0]<=0 && arrYMD[1]<=0 && arrYMD[2]<=0) {
            sb.append(Global.getString(R.string.prompt_before_birthday_behind));
            before = true;
        }

        // From one year up, only years and months are shown and the day part is ignored;
        // age_guide_5 and age_guide_6 are the before-birth variants.
        if(Math.abs(arrYMD[0])>=1) {
            if(Math.abs(arrYMD[1])==0)//1岁
                sb.append(Global.getString(before?R.string.age_guide_5:R.string.age_guide_1, Math.abs(arrYMD[0])));
            else//1岁2个月
                sb.append(Global.getString(before?R.string.age_guide_6:R.string.age_guide_2, Math.abs(arrYMD[0]), Math.abs(arrYMD[1])));
        }
        else {
            // Under a year, days are shown only when they are non-zero and the date is not before
            // birth. Before birth, the month-only resource is used under the prefix added above.
            if(Math.abs(arrYMD[2])==0 || (arrYMD[0]<=0 && arrYMD[1]<=0 && arrYMD[2]<=0))//2个月
                sb.append(Global.getString(R.string.age_guide_3, Math.abs(arrYMD[1])));
            else//2个月3天
                sb.append(Global.getString(R.string.age_guide_4, Math.abs(arrYMD[1]), Math.abs(arrYMD[2])));
        }

        return sb.toString();
    }

    /**
     * Chinese locales reuse the plain birthday wording; other locales get a reshaped form of it.
     */
    public static String ymddayFromBirthdayForAlbum(long babyId, Date itemDate) {
        if(Global.isChinese()) {
            return ymddayFromBirthday(babyId, itemDate);
        }
        Baby baby=BabyProvider.getInstance().getBabyById(babyId);
        if(baby != null && baby.getBirthday() != null) {
            Date birthday=baby.getBirthday();
            // Whole local calendar days from birthday to itemDate; this is negative when the item
            // predates the birthday.
            int count = getGapCount(birthday, itemDate);
            // On or after the birthday, dashes become spaces and the fixed text of date_after is
            // removed. That text is obtained by formatting the resource with an empty argument.
            // Before the birthday, the text is the day count inside date_before, so -10 gives a
            // 10-day count.
            return count >= 0 ?
                    ymddayFromBirthday(birthday, itemDate)
                            .replace("-"," ")
                            .replace(Global.getString(R.string.date_after, ""), "")
                    : Global.getString(R.string.date_before, Global.getQuantityString(R.plurals.days, -count, -count));
        }
        else {
            return prettifyDate(itemDate);
        }
    }
    /**
     * Same output as the baby-id variant, but for a member. The birthday is stored as epoch
     * milliseconds, and the locale check runs only after the member lookup succeeds.
     */
    public static String ymddayFromBirthdayForAlbum(String memberId, Date itemDate) {
        IMember member = MemberProvider.getInstance().getMemberById(memberId);
        if(member!=null && member.getMBirthday()!=null) {
            Date birthday = new Date(member.getMBirthday());
            if(Global.isChinese()) {
                return ymddayFromBirthday(birthday, itemDate);
            }
            int count = getGapCount(birthday, itemDate);
            return count >= 0 ?
                    ymddayFromBirthday(birthday, itemDate)
                            .replace("-"," ")
                            .replace(Global.getString(R.string.date_after, ""), "")
                    : Global.getString(R.string.date_before, Global.getQuantityString(R.plurals.days, -count, -count));
        }
        else {
            return prettifyDate(itemDate);
        }
    }

    /**
     * A month value of 12 rolls into the next year, so year 2 and month 12 shows year_old for 3. A
     * positive year shows year plus month plurals even when the month is 0. A negative year
     * renders birth_month with month_before as given, without taking its absolute value.
     */
    public static String getNavSubTitle(int birth_year, int birth_month) {
        String age = "";
        if(birth_month==12) {
            age = Global.getQuantityString(R.plurals.year_old, birth_year+1, birth_year+1);
        }
        else if(birth_year>0) {
            age = Global.getQuantityString(R.plurals.plurals_nav_year, birth_year, birth_year)
                    + Global.getQuantityString(R.plurals.plurals_nav_month, birth_month, birth_month);
        }
        else if(birth_year==0) {
            age = Global.getQuantityString(R.plurals.plurals_nav_month, birth_month, birth_month);
        }
        else {
            age = Global.getQuantityString(R.plurals.month_before, birth_month, birth_month);
        }
        return age;
    }

    /**
     * Null input gives 0. Otherwise the result is signed whole local days, for example 23:00 one
     * day to 01:00 the next day gives 1, not 0.
     */
    public static int getGapCount(Date startDate, Date endDate) {
        if (startDate == null || endDate == null){
            return 0;
        }

        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(startDate);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MILLISECOND, 0);

        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(endDate);
        toCalendar.set(Calendar.HOUR_OF_DAY, 0);
        toCalendar.set(Calendar.MINUTE, 0);
        toCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.MILLISECOND, 0);

        // ChronoUnit.DAYS.between is positive when endDate falls on a later local day; the long
        // result is narrowed to int.
        return  (int)ChronoUnit.DAYS.between(toLocalDate(fromCalendar.getTimeInMillis()), toLocalDate(toCalendar.getTimeInMillis()));
    }

    //ps:是间隔年
    public static int getYears(Date startDate, Date endDate){
        // Null input yields -1, which is distinct from any zero-year result.
        if (startDate == null || endDate == null){
            return -1;
        }

        LocalDateTime startLocalDateTime = toLocalDateTime(startDate.getTime());
        LocalDateTime endLocalDateTime = toLocalDateTime(endDate.getTime());
        // The year difference runs start minus end, so the result is positive when startDate is
        // later. Time of day is ignored.
        int n = startLocalDateTime.getYear() - endLocalDateTime.getYear();
        // The count drops by one when start's month/day falls before end's. For example, a start
        // on day 10 of month 3 five years after an end on day 20 of month 3 gives 5 - 1 = 4.
        if (startLocalDateTime.getMonthValue() < endLocalDateTime.getMonthValue() || (
                startLocalDateTime.getMonthValue() == endLocalDateTime.getMonthValue() &&
                        startLocalDateTime.getDayOfMonth() < endLocalDateTime.getDayOfMonth())) {
            n -= 1;
        }
        return n;
    }

    /**
     * Returns null for null input. plusYears works on local date-time and moves an invalid day
     * such as the 29th of February to the last valid day of the target month.
     */
    public static Date addYears(Date timeWrap, int n){
        if (timeWrap == null) {
            return null;
        }

        LocalDateTime localDateTime = toLocalDateTime(timeWrap.getTime());
        LocalDateTime newLocalDateTime = localDateTime.plusYears(n);
        return new Date(localDateTimeToTimestamp(newLocalDateTime));
    }

    public static Date parseDate(String date, String pattern, Date defaultDate){
        // A new formatter is built per call with the default locale; an invalid pattern throws
        // here, outside the try.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            // Only ParseException is caught and replaced by defaultDate; any other exception from
            // parse propagates.
            return format.parse(date);
        } catch (ParseException e) {
            return defaultDate;
        }
    }

    public static String getDurationFromMill(long mill){
        // Whole minutes, truncated. For example, 125,000 ms gives mi = 2, and 125 % 120 = 5
        // seconds. The modulo leaves the seconds past the whole minutes because mi*60 exceeds 59
        // whenever mi is at least 1.
        int mi = (int) (mill / 60000);
        if(mi > 0)
            return Global.getString(R.string.time_duration_minute_second, mi, (int)(mill/1000) % (mi*60));
        else
            return Global.getString(R.string.time_duration_second, (int) (mill/1000));
    }

    public static boolean compareByYMD(Date date1, Date date2){
        LocalDateTime localDateTime1 = toLocalDateTime(date1.getTime());
        LocalDateTime localDateTime2 = toLocalDateTime(date2.getTime());
        // Matches on local year and day-of-year, so time of day never matters.
        return localDateTime1.getYear() == localDateTime2.getYear() &&
                localDateTime1.getDayOfYear() == localDateTime2.getDayOfYear();
    }

    public static int[] getMD(Date startDate, Date endDate){
        int[] YMD = getYMD(startDate, endDate);
        // Folds years into months while keeping the sign: {2, 3, 10} becomes {27, 10}, and a
        // before-birth {-1, -2, -5} becomes {-14, -5}.
        return new int[] {YMD[0]*12+YMD[1], YMD[2]};
    }

    /**
     * 获取两个日期之间的间隔
     *
     * @param date1
     * @param date2
     * @return 年、月、天 间隔数
     */
    public static int[] getYMD(Date date1, Date date2){
        // Either date being null gives a zero gap rather than an error.
        if(date1==null || date2==null)
            return new int[]{0, 0 ,0};

        //表示date1是否是较大的那个日期
        boolean date1Greater = date1.after(date2);

        // The dates are ordered so the arithmetic below always runs from earlier to later; the
        // sign is restored at the end.
        Date d1, d2;
        if (date1Greater) {
            d1 = date2;
            d2 = date1;
        } else {
            d1 = date1;
            d2 = date2;
        }

        // Both calendars use the default zone, and Calendar months are zero-based (0 to 11).
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        // 设置c1的时间为较小的那个日期
        c1.setTime(d1);
        // 设置c2的时间为较大的那个日期
        c2.setTime(d2);
        // 得到c1的年份
        int year1 = c1.get(Calendar.YEAR);
        // 得到c1的月份
        int month1 = c1.get(Calendar.MONTH);
        // 得到c1的日期
        int day1 = c1.get(Calendar.DAY_OF_MONTH);
        // 得到c2的年份
        int year2 = c2.get(Calendar.YEAR);
        // 得到c2的月份
        int month2 = c2.get(Calendar.MONTH);
        // 得到c2的日期
        int day2 = c2.get(Calendar.DAY_OF_MONTH);
        // 创建一个结果数组用于保存结果
        int result[] = new int[3];
        // 做差，获得年份之间的差值
        int year = year2 - year1;
        // A year is only complete once the later date reaches the earlier date's month and day.
        if(month2<month1 || (month2==month1 && day2<day1)){
            year --;
        }
        // 较小日期的日子大于较大日期的日子时，借用上一个月，并把日子限制在该月天数内
        if (day1 > day2) {
            // The day part borrows from the month before the later date; January (0) wraps to
            // December (11) of the previous year.
            if (month2 == 0) {
                month2 = 11;
                year2--;
            } else {
                month2--;
            }
            // day1 is clamped to the borrowed month's length so that tmp below does not roll into
            // the next month. For example, an earlier 31st against a borrowed 30-day month becomes
            // the 30th.
            Calendar instance = Calendar.getInstance();
            instance.set(year2, month2, 1);
            day1 = Math.min(day1, instance.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        // 获得月份的差值，还是用c2的月份加上12减去c1的月份
        int month = (month2 + 12 - month1) % 12;
        // 创建一个时间对象，年、月用较大日期的，日子用较小日期的
        Calendar tmp = Calendar.getInstance();
        // tmp takes the later date's (possibly borrowed) year and month with the earlier date's
        // day. Its time fields keep the current clock time, which is harmless because the day
        // count below uses local dates only.
        tmp.set(year2, month2, day1);
        // 获得天数的差值，即为result第三个结果
        int day = getDaysInJava8(d2.getTime(), tmp.getTime().getTime());
        // 较大日期在月末且天数差不少于该日子时，按整月进位
        if(day2==c2.getActualMaximum(Calendar.DAY_OF_MONTH) && day>=day2) {
            // A twelfth carried month rolls into the year.
            if(month==11) {
                year++;
                month = 0;
            } else {
                month ++;
            }
            day = 0;
        }

        // 获取结果并返回
        if (date1Greater) {
            result[0] = -year;
            result[1] = -month;
            result[2] = -day;
        } else {
            result[0] = year;
            result[1] = month;
            result[2] = day;
        }

        return result;
    }

    /**
     * Counts local days from endTime to startTime, so the result is positive when startTime is
     * later; the argument order matters to getYMD.
     */
    public static int getDaysInJava8(long startTime, long endTime) {
        LocalDate startLocalDate = toLocalDate(startTime);
        LocalDate endLocalDate = toLocalDate(endTime);

        return (int)ChronoUnit.DAYS.between(endLocalDate, startLocalDate);
    }


    /**
     * 漂亮的显示日期
     * @param date
     * @return
     */
    public static String prettifyDate(Date date) {
        // Defaults to an absolute date without the short-form year rule.
        return prettifyDate(date, false);
    }
    public static String prettifyDate(Date date, boolean isRelativeDate) {
        return prettifyDate(date, isRelativeDate, false);
    }
    /**
     * Returns null for a null date. The relative wording applies only to today and yesterday;
     * every other date falls through to the absolute month-name format.
     */
    public static String prettifyDate(Date date, boolean isRelativeDate, boolean isShortDate) {
        if(date==null)
            return null;
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        Calendar nowCal = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        if(isRelativeDate) {
            //同一天
            if (compareByYMD(date, new Date())) {
                //同一个小时
                if (hour == nowCal.get(Calendar.HOUR_OF_DAY)) {
                    // In the same hour as now, the result is the difference between the two minute
                    // fields.
                    int nowMinute = nowCal.get(Calendar.MINUTE);
                    //同一分钟
                    if (minute == nowMinute) {
                        // The same minute is reported as 1 minute, never 0.
                        return Global.getQuantityString(R.plurals.date_format_minute, 1, 1);
                    }
                    else {//不同分钟
                        int diff = nowCal.get(Calendar.MINUTE) - minute;
                        // A time later in the current hour is clamped to 0 minutes.
                        if (diff < 0) {
                            diff = 0;
                        }
                        return Global.getQuantityString(R.plurals.date_format_minute, diff, diff);
                    }
                } else if (hour == nowCal.get(Calendar.HOUR_OF_DAY)-1 && minute>=nowCal.get(Calendar.MINUTE)) {//差一个小时并且在60分钟以内。如上午8:30，现在上午9:10，需要显示40分钟前，而不是1小时前
                    // minute >= nowMinute keeps this at 60 or below, reaching 60 when the minute
                    // fields match.
                    int diff = nowCal.get(Calendar.MINUTE) + 60 - minute;
                    return Global.getQuantityString(R.plurals.date_format_minute, diff, diff);
                }
                else {
                    int nowHour = nowCal.get(Calendar.HOUR_OF_DAY);
                    // Only the hour fields are compared, so 7:50 against a current time of 9:05
                    // reads 2 hours.
                    int diff = nowHour-hour;
                    return Global.getQuantityString(R.plurals.date_format_hour, diff, diff);
                }
            }
            //昨天
            nowCal.set(Calendar.DAY_OF_MONTH, nowCal.get(Calendar.DAY_OF_MONTH) -1);
            // nowCal was moved back one day in lenient mode, so day 0 rolls into the last day of
            // the previous month; only its date is compared.
            if (compareByYMD(date, nowCal.getTime())) {
                // Yesterday is shown with the item's own hour and minute.
                return Global.getString(R.string.date_format_yesterday, hour, minute);
            }
        }
        // The current year comes from threetenbp, and Calendar is used if that call throws
        // anything.
        int nowYear;
        try {
            nowYear = LocalDate.now().getYear();
        }catch (Exception e){
            nowYear = Calendar.getInstance().get(Calendar.YEAR);
        }
        // The short form drops the year only for dates in the current year.
        if(nowYear==year && isShortDate)
            return Global.getString(R.string.date_format0, Global.getStringArray(R.array.arraymonthsl)[month], getDayOfMonthSuffix(day));

        // The month name is indexed by Calendar's zero-based month.
        return Global.getString(R.string.date_format, Global.getStringArray(R.array.arraymonthsl)[month], getDayOfMonthSuffix(day), String.valueOf(year));
    }

    public static String getDayOfMonthSuffix(final int n) {
        // The day is returned as bare digits, with no ordinal suffix added.
        return String.valueOf(n);
    }


    /**
     * Month name and day number come first; the year is included on request, followed by the time
     * formatted with or without seconds.
     */
    public static String getHMSFromDate(Date date, boolean is_show_year, boolean has_second){
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        String format = has_second?"kk:mm:ss":"kk:mm";
        if (is_show_year) {
            return Global.getString(R.string.date_format_hms, Global.getStringArray(R.array.arraymonthsl)[month], String.valueOf(day),  String.valueOf(year), android.text.format.DateFormat.format(format, date).toString());
        }
        return Global.getString(R.string.date_format_hms2, Global.getStringArray(R.array.arraymonthsl)[month], String.valueOf(day), android.text.format.DateFormat.format(format, date).toString());
    }

    public static boolean isAfterToday(Date date) {
        if(date==null)
            return false;
        // Builds the start of the next local day; lenient day+1 rolls over month and year ends.
        // Milliseconds are not reset by this set call.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        c.set(year, month, day+1, 0, 0, 0);
        // Strictly after that point, so anything later today returns false; null also returns
        // false.
        return date.after(c.getTime());
    }

    public static boolean isBeforeADay(Date date1, Date date2) {
        if(date1==null || date2==null)
            return false;
        // Compares full instants, so two times on the same day still compare by time of day.
        return date1.before(date2);
    }

    /**
     * 判断给定的时间和当前时间是否是同一天
     * @param time
     * @return
     */
    public static boolean isToday(long time){
        LocalDate todayLocalDate = LocalDate.now();
        LocalDate localDate = toLocalDate(time);

        // Local year and day-of-year must both match.
        return todayLocalDate.getYear() == localDate.getYear() &&
                todayLocalDate.getDayOfYear() == localDate.getDayOfYear();
    }

    public static boolean isYesterday(long time){
        LocalDate todayLocalDate = LocalDate.now();
        LocalDate localDate = toLocalDate(time);

        // Adding a day to the target rather than subtracting from today handles year boundaries,
        // such as the 31st of December before the 1st of January.
        return localDate.plusDays(1).equals(todayLocalDate);
    }


    /**
     * 判断给定的时间和当前时间是否是同一周
     * @param time
     * @return
     */
    public static boolean isThisWeek(long time) {
        // Week numbers follow Calendar's rules for the default locale, including its first day of
        // the week.
        Calendar calendar = Calendar.getInstance();
        int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTime(new Date(time));
        int targetWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        int targetYear = calendar.get(Calendar.YEAR);

        return currentYear == targetYear && currentWeek == targetWeek;
    }

    /**
     * 判断给定的时间和当前时间是否是同一年
     * @param time
     * @return
     */
    public static boolean isThisYear(long time) {
        // Years are compared in the default time zone.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTime(new Date(time));
        int targetYear = calendar.get(Calendar.YEAR);

        return currentYear == targetYear;
    }

    /**
     * Weekday names in Monday-first order; getWeekStr maps Calendar's Sunday-first numbering onto
     * these indexes.
     */
    private static final int[] weekStringResIdArr = {
            R.string.week_monday, R.string.week_tuesday, R.string.week_wednesday,
            R.string.week_thursday, R.string.week_friday, R.string.week_saturday,
            R.string.week_sunday};

    /**
     * Short weekday names in the same Monday-first order.
     */
    private static final int[] miniWeekStringResIdArr = {
            R.string.week_mini_monday, R.string.week_mini_tuesday, R.string.week_mini_wednesday,
            R.string.week_mini_thursday, R.string.week_mini_friday, R.string.week_mini_saturday,
            R.string.week_mini_sunday};

    public static String getWeekStr(long timeConstainedInThatWeek) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeConstainedInThatWeek);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 1 and moving Sunday
        // from 0 to 7 gives Monday = 1 through Sunday = 7.
        int i = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if(i==0) {
            i = 7;
        }
        // Shift to a zero-based index; for example, Wednesday goes from 4 to 3 to 2, which selects
        // week_wednesday.
        i -= 1;
        i = i % weekStringResIdArr.length;
        return Global.getString(weekStringResIdArr[i]);
    }

    public static String getYYYYMMDDFormat(long date) {
        // A zero timestamp is treated as no date and yields an empty string.
        if (date == 0){
            return "";
        }
        LocalDateTime localDateTime = toLocalDateTime(date);
        // threetenbp months are 1-based, hence the -1 for the array. Day and year are passed as
        // ints here, where prettifyDate passes strings.
        return Global.getString(R.string.date_format, Global.getStringArray(R.array.arraymonthsl)[localDateTime.getMonthValue() - 1], localDateTime.getDayOfMonth(), localDateTime.getYear());
    }

    public static String ymddayFromMD(int months, int day) {
        // Splits total months into years; for example, 27 months and 4 days becomes 2, 3, 4.
        return ymddayFromYMD(months/12, months%12, day);
    }
    public static String ymddayFromYMD(int year, int month, int day) {
        return ymddayFromYMD(year,month, day, false);
    }

    public static String ymddayFromYMD(int year, int month, int day, boolean notShowDay) {
        // With no years or months and a non-negative day, the text shows day+1, so the first day
        // of life (day 0) reads as day 1.
        if(year==0 && month==0 && day>=0)
            return Global.getString(R.string.date_d_in_month, (day+1));

        // Any negative part switches to before wording and the year_before plural, using absolute
        // values.
        boolean isPositiveNumber = (year>=0 && month>=0 && day >=0);
        int prefixResId;
        int unitResId;
        if(!isPositiveNumber) {
            year = Math.abs(year);
            month = Math.abs(month);
            day = Math.abs(day);
            prefixResId = R.string.date_before;
            unitResId = R.plurals.year_before;
        }
        else {
            prefixResId = R.string.date_after;
            unitResId = R.plurals.plurals_nav_year;
        }
        StringBuilder sb = new StringBuilder();
        // Year and month plurals are appended with no separator of their own.
        if (year != 0) {
            sb.append(Global.getQuantityString(unitResId, year, year));
        }
        if (month != 0) {
            sb.append(Global.getQuantityString(R.plurals.plurals_nav_month, month, month));
        }
        // With notShowDay and a non-zero year, days are dropped, and a trailing dash from the
        // month text is trimmed.
        if (notShowDay && year != 0) {
            return Global.getString(prefixResId, sb.toString().endsWith("-") ? sb.toString().substring(0, sb.toString().lastIndexOf("-")) : sb.toString());
        }
        if (day != 0) {
            // The dash goes between months and days only for non-Chinese text and only when a
            // month part exists. That language check uses LocalizationUtils, while other methods
            // use Global.isChinese.
            if(!LocalizationUtils.isChinese() && month!=0)
                sb.append("-");
            sb.append(Global.getQuantityString(R.plurals.days, day, day));
        }
        else if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '-') {
            sb.deleteCharAt(sb.length() - 1);
        }
        return Global.getString(prefixResId, sb.toString());
    }

    public static String ymFromYM(int year, int month) {
        // A zero gap reads as birth rather than as zero years and months.
        if(year==0 && month==0)
            return Global.getString(R.string.birth);

        int prefixResId;
        boolean isPositiveNumber = year>=0 && month>=0;
        if(!isPositiveNumber) {
            year = Math.abs(year);
            month = Math.abs(month);
            prefixResId = R.string.date_before;
        }
        else {
            prefixResId = R.string.date_after;
        }
        StringBuilder sb = new StringBuilder();
        if (year != 0) {
            sb.append(Global.getQuantityString(R.plurals.year_old, year, year));
        }
        if (month != 0) {
            // A dash separates years from months only when both are present.
            if(year!=0)
                sb.append("-");
            sb.append(Global.getQuantityString(R.plurals.month_old, month, month));
        }

        return Global.getString(prefixResId, sb.toString());
    }

    /**
     * 获取两个日期之间的间隔, 获取的月份数
     *
     * @param date1
     * @param date2
     * @return 月份
     */
    public static Integer getMonths(Date date1, Date date2){
        // Returns null if either date is missing; the gap is computed between local dates.
        if(date1==null || date2==null ){
            return null;
        }
        Period period = Period.between(toLocalDateTime(date1.getTime()).toLocalDate(), toLocalDateTime(date2.getTime()).toLocalDate());
        // Total whole months with days dropped; for example, a period of 1 year, 2 months and 20
        // days gives 14, and the result is negative when date2 is earlier.
        return period.getYears()*12+period.getMonths();
    }





    public static int[] getDayHourMinSecond(Date startTime, Date endTime){
        if (startTime == null || endTime == null){
            return new int[]{0, 0, 0, 0};
        }

        // Sub-second remainders are truncated; an end before the start gives all zeros.
        long sec = (endTime.getTime()-startTime.getTime())/1000;
        if(sec<0){
            return new int[]{0, 0, 0, 0};
        }

		// Splits seconds into days, hours, minutes and seconds; for example, 90,061 s gives {1, 1,
		// 1, 1}.
		int day = (int) (sec/(3600*24));
		int hour=(int) ((sec%(3600*24))/(3600));
		int minute=(int) (((sec%(3600*24))%(3600))/(60));
		int second=(int) (((sec%(3600*24))%(3600))%(60));
		return new int[]{day, hour, minute, second};
    }

    public static String getDistanceNowTime(long createTime) {
        return getDistanceNowTime(createTime, false);
    }
    public static String getDistanceNowTime(long createTime, boolean twoDay2Date){
        Date now = Calendar.getInstance().getTime();
        // Elapsed whole seconds; a createTime in the future makes this negative, so it lands in
        // the first branch.
        long distance = (now.getTime()-createTime)/1000;
        if(distance<60){
            return Global.getString(R.string.time_current);
        }else if(distance<60*60){
            int minutes = (int)(distance/60);
            return Global.getQuantityString(R.plurals.date_format_minute, minutes, minutes);
        }else if(distance<24*60*60){
            int hours = (int)(distance/3600);
            return Global.getQuantityString(R.plurals.date_format_hour, hours, hours);
        }else if(distance<2*24*60*60) {
            return Global.getString(R.string.yesterday);
        }
        else if(twoDay2Date)
            return getBirthdayMilestoneDate(new Date(createTime));
        else
            return prettifyDate(new Date(createTime), false,  true);
    }

    public static int[] getDateByYMDHMS(long timeLong) {
        LocalDateTime localDateTime = toLocalDateTime(timeLong);
        // The month is 1-based here, unlike Calendar's zero-based months.
        return new int[] {localDateTime.getYear(), localDateTime.getMonthValue(),
                localDateTime.getDayOfMonth(), localDateTime.getHour(),
                localDateTime.getMinute(), localDateTime.getSecond()};
    }


    public static long getYYYYMMDD(long time) {
        LocalDateTime localDateTime = toLocalDateTime(time);

        // Packs the local date into one number that sorts chronologically: year Y, month 3, day 7
        // gives Y*10000 + 307.
        return localDateTime.getYear()*10000 + localDateTime.getMonthValue()*100+localDateTime.getDayOfMonth();
    }

    public static int getDatesBetween(long date1, long date2) {
        // Counts whole 24-hour spans of elapsed time, independent of time zone and daylight-saving
        // changes.
        Duration duration = Duration.ofMillis(date2 - date1);
        return (int)duration.toDays();

    }

    public static int getYearDayKey(long time) {
        LocalDateTime localDateTime = toLocalDateTime(time);
        // Day-of-year runs from 1 to 366, so year*1000 + day is unique per local day; day 45 of
        // year Y gives Y*1000 + 45.
        return localDateTime.getYear() * 1000 + localDateTime.getDayOfYear();
    }


    public static LocalDateTime toLocalDateTime(long timestamp){
        // Epoch milliseconds become wall-clock time in the system default zone.
        return Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault()).toLocalDateTime();
    }

    public static LocalDate toLocalDate(long timestamp){
        return Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    public static long localDateTimeToTimestamp(LocalDateTime localDateTime){
        // The reverse conversion resolves daylight-saving gaps and overlaps by ZonedDateTime's
        // rules: gaps shift forward and overlaps take the earlier offset.
        return localDateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }


    public static String getBirthdayMilestoneDate(Date date) {
        if (date == null){
            // Returns null for null input, like the other formatting helpers.
            return null;
        }

        int[] ymdhms = getDateByYMDHMS(date.getTime());
        Locale locale = Locale.getDefault();
        // Only an exact match with the two Chinese locale constants uses a numeric month; other
        // locales use the month-name array.
        if(Locale.TRADITIONAL_CHINESE.equals(locale) || Locale.SIMPLIFIED_CHINESE.equals(locale))
        {
            return Global.getString(R.string.date_format, "" + ymdhms[1], "" + ymdhms[2], "" + ymdhms[0]);
        }
        else{
            return Global.getString(R.string.date_format, Global.getStringArray(R.array.arraymonthsl)[ymdhms[1] - 1], "" + ymdhms[2], "" +ymdhms[0]);
        }
    }


    //Converting milliseconds to minutes and seconds
    public static String convertMillis2Time(long millis) {
        // Negative durations give an empty string.
        if (millis < 0) {
            return "";
        }

        // From one hour up, the format is hours:minutes:seconds; for example, 3,725,000 ms gives 1
        // h, 62 - 60 = 2 min and 3,725 - 3,720 = 5 s, so 01:02:05.
        long hour = TimeUnit.MILLISECONDS.toHours(millis);
        if (hour > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millis),
                    TimeUnit.MILLISECONDS.toMinutes(millis) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                    TimeUnit.MILLISECONDS.toSeconds(millis) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
            );
        }

        // Under an hour the hour part is 0, so only zero-padded minutes and seconds remain.
        return String.format(Locale.getDefault(), "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    /**
     * 当天零点时间,如2015-01-01 00:00:00
     * @param lazyTime 为null时取当前时间
     * @return
     */
    public static long getOneDayZeroTime(Long lazyTime){
        Calendar calendar = Calendar.getInstance();
        // A null argument means now; the result is local midnight of that day in epoch
        // milliseconds.
        Date date = lazyTime != null ? new Date(lazyTime) : new Date();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }



}
