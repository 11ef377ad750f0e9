/*
 * Converts between date-time strings and Calendar objects and shifts a Calendar by field offsets.
 * getCalendar reads a yyyy-MM-dd HH:mm:ss string, or any prefix of it, at fixed character
 * positions and fills absent fields with defaults. isSecondText only checks the shape of a full
 * such string and builds nothing. The three text methods format a Calendar's instant with a
 * formatter built per call. getFutureCalendar modifies the Calendar it is given; it and the text
 * methods return null for a null Calendar.
 */
package jp.co.quarenia.android.baasatrakuza.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarUtil {	
	private CalendarUtil(){}
	/**
	 * 文字列(yyyy-MM-dd HH:mm:ss の先頭部分)からCalendarを作成します。
	 * @param dateTimeStr 日時文字列
	 * @return Calendar Calendarクラス、変換できない場合はnull
	 */
    public static Calendar getCalendar(final String dateTimeStr) {
        if (StringUtil.isEmpty(dateTimeStr)) {
            return null;
        }
        final int MINIMUM_TEXT_SIZE = 4;
        final int DEFAULT_YEAR = 1970;
        final int DEFAULT_MONTH = 1;
        final int DEFAULT_MONTHOFFSET = 1;
        final int DEFAULT_DATE = 1;
        final int DEFAULT_HOUR = 0;
        final int DEFAULT_MINUTE = 0;
        final int DEFAULT_SECOND = 0;
        // Start and end indexes are substring bounds into yyyy-MM-dd HH:mm:ss; the month, for
        // instance, is characters 5 and 6. A field is parsed only when the string reaches its end
        // index. A seven-character yyyy-MM prefix therefore keeps day 1 and time 00:00:00.
        final int YEAR_STARTINDEX = 0;
        final int MONTH_STARTINDEX = 5;
        final int DATE_STARTINDEX = 8;
        final int HOUR_STARTINDEX = 11;
        final int MINUTE_STARTINDEX = 14;
        final int SECOND_STARTINDEX = 17;
        final int YEAR_ENDINDEX = 4;
        final int MONTH_ENDINDEX = 7;
        final int DATE_ENDINDEX = 10;
        final int HOUR_ENDINDEX = 13;
        final int MINUTE_ENDINDEX = 16;
        final int SECOND_ENDINDEX = 19;
        
        try {
            // Fewer than four characters cannot hold a year, so null is returned; the year length
            // check below therefore always passes.
            if (dateTimeStr.length() < MINIMUM_TEXT_SIZE /* yyyy */) {
                return null;
            }
            int year = DEFAULT_YEAR;
            if (dateTimeStr.length() >= YEAR_ENDINDEX) {
                // Separator characters are never checked, only the digits at fixed positions. A
                // non-numeric field throws NumberFormatException, which the catch below turns into
                // null.
                year = Integer.parseInt(dateTimeStr.substring(YEAR_STARTINDEX, YEAR_ENDINDEX));
            }
            // 月はZEROから始まるので1はずす
            // ZEROの場合は-1となるので12月を設定する
            int month = DEFAULT_MONTH - DEFAULT_MONTHOFFSET;
            if (dateTimeStr.length() >= MONTH_ENDINDEX) {
                month = Integer.parseInt(dateTimeStr.substring(MONTH_STARTINDEX, MONTH_ENDINDEX));
                // Calendar months are zero-based, so a month field of 03 becomes 2.
                month = month - DEFAULT_MONTHOFFSET;
            }
            int date = DEFAULT_DATE;
            if (dateTimeStr.length() >= DATE_ENDINDEX) {
                date = Integer.parseInt(dateTimeStr.substring(DATE_STARTINDEX, DATE_ENDINDEX));
            }
            int hour = DEFAULT_HOUR;
            if ( dateTimeStr.length() >= HOUR_ENDINDEX) {
                hour = Integer.parseInt( dateTimeStr.substring(HOUR_STARTINDEX, HOUR_ENDINDEX));
            }
            int minute = DEFAULT_MINUTE;
            if ( dateTimeStr.length() >= MINUTE_ENDINDEX) {
                minute = Integer.parseInt( dateTimeStr.substring(MINUTE_STARTINDEX, MINUTE_ENDINDEX));
            }
            int second = DEFAULT_SECOND;
            if ( dateTimeStr.length() >= SECOND_ENDINDEX) {
                second = Integer.parseInt( dateTimeStr.substring(SECOND_STARTINDEX, SECOND_ENDINDEX));
            }

            Calendar calendar = Calendar.getInstance();
            // set leaves the millisecond value taken from getInstance in place. Because the
            // default Calendar is lenient, out-of-range fields such as month 13 or day 32 roll
            // into later months instead of failing.
            calendar.set(year, month, date, hour, minute, second);
            return calendar;
        } catch (NumberFormatException e) {
            return null;
        }
    }
    
    /**
     * 文字列が yyyy-MM-dd hh:mm:ss の形式かどうか判定します。
     * @param dateTimeStr 日時文字列
     * @return 形式に合っている場合はtrue
     */
    public static boolean isSecondText(final String dateTimeStr) {
        if (StringUtil.isEmpty(dateTimeStr)) {
            return false;
        }
        // The pattern text is 19 characters long. Longer strings pass when their first 19
        // characters match, so trailing text after the seconds is accepted.
        final int DATE_LENGTH = "yyyy-MM-dd hh:mm:ss".length();
        final int DEFAULT_YEAR_LENGTH = 4;
        final int DEFAULT_MONTH_LENGTH = 2;
        try {
            if (dateTimeStr.length() < DATE_LENGTH) {
                return false;
            }
            final int YEAR_STARTINDEX = 0;
            final int MONTH_STARTINDEX = 5;
            final int DATE_STARTINDEX = 8;
            final int HOUR_STARTINDEX = 11;
            final int MINUTE_STARTINDEX = 14;
            final int SECOND_STARTINDEX = 17;
            final int YEAR_ENDINDEX = 4;
            final int MONTH_ENDINDEX = 7;
            final int DATE_ENDINDEX = 10;
            final int HOUR_ENDINDEX = 13;
            final int MINUTE_ENDINDEX = 16;
            final int SECOND_ENDINDEX = 19;            
            
            String tempDateString = null;
            tempDateString = dateTimeStr.substring(YEAR_STARTINDEX, YEAR_ENDINDEX);
            for(int idx = 0; idx < DEFAULT_YEAR_LENGTH; idx ++) {
                // Character.isDigit also accepts digits from non-Latin scripts, not only 0 to 9.
                if(!(Character.isDigit(tempDateString.charAt(idx)))){
                    return false;
                }
            }
            // Separators are fixed: '-' at index 4 and 7, a space at 10, ':' at 13 and 16.
            if(!(dateTimeStr.charAt(YEAR_ENDINDEX) == '-')) {
                return false;
            }
            tempDateString = dateTimeStr.substring(MONTH_STARTINDEX, MONTH_ENDINDEX);
            // Every two-digit field reuses DEFAULT_MONTH_LENGTH as its width. Only digit-ness is
            // tested, so a month of 99 or an hour of 30 still returns true.
            for(int idx = 0; idx < DEFAULT_MONTH_LENGTH; idx ++) {
                if(!(Character.isDigit(tempDateString.charAt(idx)))){
                    return false;
                }
            }            
            if(!(dateTimeStr.charAt(MONTH_ENDINDEX) == '-')) {
                return false;
            }
            tempDateString = dateTimeStr.substring(DATE_STARTINDEX, DATE_ENDINDEX);
            for(int idx = 0; idx < DEFAULT_MONTH_LENGTH; idx ++) {
                if(!(Character.isDigit(tempDateString.charAt(idx)))){
                    return false;
                }
            }
            if(!(dateTimeStr.charAt(DATE_ENDINDEX) == ' ')) {
                return false;
            }
            tempDateString = dateTimeStr.substring(HOUR_STARTINDEX, HOUR_ENDINDEX);
            for(int idx = 0; idx < DEFAULT_MONTH_LENGTH; idx ++) {
                if(!(Character.isDigit(tempDateString.charAt(idx)))){
                    return false;
                }
            }
            if(!(dateTimeStr.charAt(HOUR_ENDINDEX) == ':')) {
                return false;
            }
            tempDateString = dateTimeStr.substring(MINUTE_STARTINDEX, MINUTE_ENDINDEX);
            for(int idx = 0; idx < DEFAULT_MONTH_LENGTH; idx ++) {
                if(!(Character.isDigit(tempDateString.charAt(idx)))){
                    return false;
                }
            }
            if(!(dateTimeStr.charAt(MINUTE_ENDINDEX) == ':')) {
                return false;
            }
            tempDateString = dateTimeStr.substring(SECOND_STARTINDEX, SECOND_ENDINDEX);
            for(int idx = 0; idx < DEFAULT_MONTH_LENGTH; idx ++) {
                if(!(Character.isDigit(tempDateString.charAt(idx)))){
                    return false;
                }
            }
            return true;
        } catch (NumberFormatException e) {
        }
        return false;
    }

    /**
     *CalendarをString(yyyy-MM-dd)に変換する。
     * @param calendar カレンダー
     * @return yyyy-MM-dd で返す
     */
    public static String getDateText(final Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        final String DATE_FORMAT_PATTERN = "yyyy-MM-dd";
        // A formatter is built per call, so no SimpleDateFormat, which is not thread-safe, is
        // shared between threads. It formats in the default time zone, so the text shows the
        // instant in that zone, not in the Calendar's own zone.
        SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getInstance();
        formatter.applyPattern(DATE_FORMAT_PATTERN);
        return formatter.format(calendar.getTime());
    }
    
    
    /**
     *CalendarをString(yyyy-MM-dd HH:mm)に変換する。
     * @param calendar カレンダー
     * @return yyyy-MM-dd HH:mm で返す
     */
    public static String getMinuteText(final Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        final String DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm";
        // Same per-call formatter and default time zone as getDateText; HH gives the hour as 00 to
        // 23.
        SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getInstance();
        formatter.applyPattern(DATE_FORMAT_PATTERN);
        return formatter.format(calendar.getTime());
    }
    
    /**
     *CalendarをString(yyyy-MM-dd HH:mm:ss)に変換する。
     * @param calendar カレンダー
     * @return yyyy-MM-dd HH:mm:ss で返す
     */
    public static String getSecondText(final Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        final String DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";
        // Same as getMinuteText with seconds added, the layout isSecondText accepts and
        // getCalendar reads back.
        SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getInstance();
        formatter.applyPattern(DATE_FORMAT_PATTERN);
        return formatter.format(calendar.getTime());
    }
	
    /**
     * 現在の時間よりも未来の時間を作成します。
     * @param calendar 変換前の時間 
     * @param year 年
     * @param month 月
     * @param date 日
     * @param hour 時
     * @param minute 分
     * @param second 秒
     * @return Calendar Calendarクラス
     */
    public static Calendar getFutureCalendar(Calendar calendar, int year, int month, int date, int hour, int minute, int second){
        if (calendar == null) {
            return calendar;
        }

        // The same Calendar object is changed and returned, so the caller's instance moves too.
        // Negative arguments move it backwards.
        calendar.add(Calendar.SECOND, second);

        calendar.add(Calendar.MINUTE, minute);

        calendar.add(Calendar.HOUR_OF_DAY, hour);

        // Each add normalizes at once, and days are added before months. A result on day 31
        // shifted one month ahead lands on the last day of a shorter month.
        calendar.add(Calendar.DATE, date);

        calendar.add(Calendar.MONTH, month);

        calendar.add(Calendar.YEAR, year);
        
        return calendar;
    }
}
