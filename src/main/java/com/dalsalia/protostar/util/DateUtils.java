/*
 * Static helpers that format the current or a given time as date strings, parse date strings, and
 * compare calendar days. Each format or parse builds a fresh SimpleDateFormat with the default
 * locale and time zone. Several methods also assign it to the static fields sf or sdf, and
 * stringSetDate keeps its result in the static date field, so these fields hold whatever the last
 * call left. Methods taking a long differ in unit: some multiply by 1000 and expect seconds,
 * others take milliseconds. Each method handles a parse failure its own way, giving false, null,
 * an empty string or the current time.
 */
package com.dalsalia.protostar.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * getTimezoneOffset gives minutes as UTC minus local time, and multiplying by 60 turns that
     * into seconds. For a zone eight hours ahead of UTC this is -480 * 60 = -28800. The value is
     * computed once, when the class loads.
     */
    public static final int sTimeDiff = new Date().getTimezoneOffset() * 60;
    private static SimpleDateFormat sdf;
    private static SimpleDateFormat sf;

    private static Date date;



    /**
     * 比较两个时间--DATE1是否晚于DATE2
     * @param DATE1
     * @param DATE2
     * @return
     */
    public static boolean isDateOneBigger(String DATE1, String DATE2) {
        // Parses both strings as yyyy-MM-dd at local midnight and is true only when DATE1 is
        // strictly later, so equal dates or an unparsable string give false.
        boolean isOneBigger = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(DATE1);
            dt2 = sdf.parse(DATE2);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        if (dt1.getTime() > dt2.getTime()) {
            isOneBigger = true;
        } else if (dt1.getTime() < dt2.getTime()) {
            isOneBigger = false;
        } else {
            isOneBigger = false;
        }
        return isOneBigger;
    }

    /**
     * 检查DATE2是否不早于DATE1
     * @param DATE1
     * @param DATE2
     * @return
     */
    public static boolean isDate2Bigger(String DATE1, String DATE2) {
        // Unlike isDateOneBigger, equal dates give true here; an unparsable string still gives
        // false.
        boolean isOneBigger = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(DATE1);
            dt2 = sdf.parse(DATE2);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        if (dt1.getTime() > dt2.getTime()) {
            isOneBigger = false;
        } else if (dt1.getTime() <= dt2.getTime() && dt1.getTime() <= dt2.getTime()) {
            isOneBigger = true;
        }
        return isOneBigger;
    }


    /**
     * 获取当前日期--
     */
    public static String getNowDateDay() {
        String time = "2017-01-01";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar ca = Calendar.getInstance();
        //获取当前时间
        time = format.format(new Date());
        ca.setTime(new Date()); //设置时间为当前时间
        // Adding zero months leaves the calendar unchanged, so the result is today's date in the
        // default time zone.
        ca.add(Calendar.MONTH, 0);
        String first = format.format(ca.getTime());
        return first;
    }

    /**
     * 获取当前年月--
     */
    public static String getNowDateMo() {
        String time = "2017/01";
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM");
        Calendar ca = Calendar.getInstance();
        //获取当前时间
        time = format.format(new Date());
        ca.setTime(new Date()); //设置时间为当前时间
        ca.add(Calendar.MONTH, 0);
        String first = format.format(ca.getTime());
        return  first;
    }



    public static Date stringSetDate(String time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // SimpleDateFormat is lenient by default, and parse reads only as much text as it
            // needs. So an out-of-range month rolls into the next year, and trailing text after
            // the date is ignored rather than failing.
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return date;
    }





    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDate() { // 获得当前日期
        Date d = new Date();
        sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentYear() { // 获得当前年份
        Date d = new Date();
        sf = new SimpleDateFormat("yyyy");
        return sf.format(d);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentMonth() { // 获得当前月份
        Date d = new Date();
        sf = new SimpleDateFormat("MM");
        return sf.format(d);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDay() { // 获得当前日
        Date d = new Date();
        sf = new SimpleDateFormat("dd");
        return sf.format(d);
    }


    public static long getCurrentTime() { // 获得当前时间
        return new Date().getTime();
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDateToString(long time) { // 日期格式化
        // Takes seconds: the value is multiplied by 1000, so a millisecond timestamp passed here
        // lands far in the future.
        Date d = new Date(time * 1000);
        sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDateToStringss(long time) { // 日期格式化
        // Takes milliseconds, unlike getDateToString, and formats hours on the 24-hour clock.
        Date d = new Date(time);
        sf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return sf.format(d);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getYearFromTime(long time) {
        Date d = new Date(time * 1000);
        sf = new SimpleDateFormat("yyyy");
        return sf.format(d);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getMonthDayTimeFromTime(long time) {
        Date d = new Date(time * 1000);
        sf = new SimpleDateFormat("MM/dd HH:mm");
        return sf.format(d);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDayFromTime(long time) {
        Date d = new Date(time * 1000);
        sf = new SimpleDateFormat("dd");
        return sf.format(d);
    }

    @SuppressLint("SimpleDateFormat")
    public static long getStringToDate(String time) {
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date temp = new Date();
        try {
            temp = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return temp.getTime();
    }

    /**
     * 获取今天是一周中的第几天，以周一为第一天，周日为7
     *
     * @return
     */
    public static int getWeekOfDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); minus one makes Monday 1.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Sunday comes out as 0 after the subtraction and is mapped to 7, giving Monday 1 through
        // Sunday 7.
        if (week <= 0) {
            week = 7;
        }
        return week;
    }

    /**
     * 返回一年中的第几周。
     *
     * @return
     */
    public static int getWeekOfYear() {
        int year;
        Calendar calendar = Calendar.getInstance();
        // WEEK_OF_YEAR follows the default locale's first day of the week and minimal days in the
        // first week, so the same day can give different numbers under different locales.
        year = calendar.get(Calendar.WEEK_OF_YEAR);
        return year;

    }

    /**
     * 把yyyyMMdd日期格式转化为 MM.dd 样式
     */
    public static String formatDate(String time) {
        String strtime = "";
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM.dd");
        try {
            // Month and day come out as two digits each, joined by a dot; an unparsable input
            // leaves the result as the empty string.
            strtime = sdf2.format(sdf1.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strtime;
    }

    /**
     * 获取当前日期 yyyyMMdd Int格式为如下： 20150805
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static long getDateToInt(long timeInMillis) {
        int today = 0;
        Date d = new Date(timeInMillis);
        sf = new SimpleDateFormat("yyyyMMdd");
        String todayStr = sf.format(d);
        if (todayStr != null) {
            // Strips every character that is not an ASCII digit, so digits that a locale formats
            // in another script are removed and can leave the string empty.
            todayStr = todayStr.replaceAll("[^0-9]", "");
            if (todayStr.length() > 0) {
                try {
                    today = Integer.parseInt(todayStr);
                    return today;
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
        }
        // Fallback used when no int could be parsed: whole UTC days since the epoch, for example
        // 172800000 ms gives 2. This number is on a different scale from yyyyMMdd.
        return timeInMillis / 1000 / 60 / 60 / 24;
    }

    /**
     * 判断两个日期是否是同一天
     *
     * @param date1
     * @param date2
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static boolean isSameDay(Date date1, Date date2) {
        boolean isSameDay = false;
        if (date1 == null || date2 == null) {
            return isSameDay;
        }

        // Year, month and day are compared in the default time zone, so the time of day is
        // ignored; if either date is null the result is false.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date2);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date1);
        isSameDay = (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR))
                && (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH))
                && (cal1.get(Calendar.DAY_OF_MONTH) == cal2
                .get(Calendar.DAY_OF_MONTH));
        return isSameDay;
    }

    /**
     * 判断后一天是否为前一天的第二天
     * 如：2017-10-26 后一天必须为 2017-10-27
     *
     * @param currentTime
     * @param lastTime
     * @return
     */
    public static boolean isNextDay(long currentTime, long lastTime) {
        // True only when currentTime falls on the calendar day right after lastTime in the default
        // time zone; the same day or an earlier day gives false.
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(currentTime);
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTimeInMillis(lastTime);
        Log.d("DataUtils", "Calendar year:" + currentCalendar.get(Calendar.YEAR) + "Calendar month:" + currentCalendar.get
                (Calendar.MONTH) + "Calendar year:" + currentCalendar.get
                (Calendar.DAY_OF_MONTH));
        if (currentCalendar.get(Calendar.YEAR) == lastCalendar.get(Calendar.YEAR)) { //判断是不是在同一年
            if (currentCalendar.get(Calendar.MONTH) == lastCalendar.get(Calendar.MONTH)) { //判断是不是在同一个月
                // Same month: day 6 after day 5 gives 6 - 5 = 1, so the result is true.
                return (currentCalendar.get(Calendar.DAY_OF_MONTH) - lastCalendar.get(Calendar.DAY_OF_MONTH)) == 1; // 判断后一天是否为前一天的第二天
            }
            // 跨月的判断
            Calendar nextCalendar = (Calendar) lastCalendar.clone();
            // Adding one day to a copy of the last date rolls over month ends: the 30th of a
            // 30-day month becomes the 1st of the next month. That result is then compared with
            // the current month and day.
            nextCalendar.add(Calendar.DAY_OF_MONTH, 1);
            return nextCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH)
                    && nextCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH);
        } else {
            //跨年第一天的判断
            if (((currentCalendar.get(Calendar.YEAR) - lastCalendar.get(Calendar.YEAR)) == 1) && ((currentCalendar.get
                    (Calendar.MONTH) == 0) && (lastCalendar.get
                    (Calendar.MONTH) == 11)) && (currentCalendar.get
                    (Calendar.DAY_OF_MONTH) == 1) && (lastCalendar.get
                    (Calendar.DAY_OF_MONTH) == 31)) {
                // Reached only for the last day of December followed by the first of January in
                // the next year.
                return true;
            }
        }
        return false;
    }
}
