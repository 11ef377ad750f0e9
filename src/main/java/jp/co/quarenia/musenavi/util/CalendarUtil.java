/*
 * Converts date and time strings to Calendar objects, formats calendars as text, and checks
 * whether a day falls inside a validity range from an ExpirationDateTable row. Both parse methods
 * catch any parsing error and return null, so callers must check for null rather than catch
 * exceptions. containExpirationDate compares strings by character, which matches date order only
 * when both sides use the same zero-padded layout, such as the one getNowDate produces.
 */
package jp.co.quarenia.musenavi.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import jp.co.quarenia.musenavi.entity.ExpirationDateTable;

public class CalendarUtil {

    private CalendarUtil() {
    }

    /**
     * Strをカレンダーに変換する
     *
     * @param dateStr
     * @return Calendar
     */
    public static Calendar parseStrToCal(String dateStr) {
        // Starts from the current moment in the default time zone, so the hour, minute, second and
        // millisecond of the result stay at "now"; only year, month and day are overwritten.
        Calendar cal = Calendar.getInstance();
        Calendar call = null;

        if (dateStr != null) {
            try {
                // Removing hyphens makes yyyy-MM-dd and yyyyMMdd identical: characters 0-3 are the
                // year, 4-5 the month, and everything from 6 onward the day.
                String replacedDateStr = dateStr.replace("-", "");

                // 年、月、日を計算する
                cal.set(Calendar.YEAR, Integer.parseInt(replacedDateStr.substring(0, 4)));
                // Calendar.MONTH is zero-based, so a month text of "03" is stored as 2.
                cal.set(Calendar.MONTH, Integer.parseInt(replacedDateStr.substring(4, 6)) - 1);
                cal.set(Calendar.DATE, Integer.parseInt(replacedDateStr.substring(6)));
                // Reached only after all three parses succeed; a short or non-numeric string
                // throws first and leaves call null. Calendar is lenient by default, so an
                // out-of-range day such as 32 rolls into the next month instead of failing.
                call = cal;
            } catch (Exception e) {

            }
        }

        // Null for null or unparsable input, otherwise the filled calendar.
        return call;
    }

    /**
     * Strをカレンダーに変換する
     *
     * @param timeStr
     * @return Calendar
     */
    public static Calendar parseStrToCalTime(String timeStr) {
        // Fixed to Tokyo time, so the date part is today's date in that zone whatever the device
        // zone is.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        Calendar call = null;

        if (timeStr != null) {
            try {
                // Only hyphens are removed, so "HH:mm:ss" keeps its colons and the hour, minute
                // and second stay at positions 0-1, 3-4 and 6 onward.
                String replacedTimeStr = timeStr.replace("-", "");

                // 年、月、日を計算する
                cal.set(Calendar.YEAR, cal.get(Calendar.YEAR));
                // Each date field is set to its own current value, so the date stays today.
                cal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
                cal.set(Calendar.DATE, cal.get(Calendar.DATE));

                // HOUR_OF_DAY is the 24-hour field, so "10:30:15" becomes hour 10, minute 30,
                // second 15.
                cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(replacedTimeStr.substring(0, 2)));
                cal.set(Calendar.MINUTE, Integer.parseInt(replacedTimeStr.substring(3, 5)));
                // MILLISECOND is not set and keeps the value from the moment getInstance ran.
                cal.set(Calendar.SECOND, Integer.parseInt(replacedTimeStr.substring(6)));
                call = cal;
            } catch (Exception e) {

            }
        }

        return call;
    }

    /**
     * カレンダーを文字列に変換する
     *
     * @param calendar
     * @param format
     * @return
     */
    public static String parseCalToStr(Calendar calendar, String format) {
        // An empty string is returned when calendar is null.
        String dateStr = new String();
        if (calendar != null) {
            dateStr = new SimpleDateFormat(format).format(calendar.getTime());
        }

        return dateStr;
    }


    /**
     * 有効期限内か否か
     * @param nowDay
     * @param et
     * @return
     */
    public static boolean containExpirationDate(String nowDay, ExpirationDateTable et) {
        // A null or empty from/to bound counts as open, and both bounds are inclusive: with from
        // and to both equal to nowDay the result is true. A null or empty nowDay is always false;
        // et itself must not be null.
        return nowDay != null && !nowDay.isEmpty() &&
                (et.getExpiration_date_from() == null || et.getExpiration_date_from().isEmpty() || et.getExpiration_date_from().compareTo(nowDay) <=  0)
                && (et.getExpiration_date_to() == null || et.getExpiration_date_to().isEmpty() || et.getExpiration_date_to().compareTo(nowDay) >=  0);
    }

    /**
     * Same pattern as Const.FORMAT_DATE, in the default time zone, so its output compares
     * correctly against range bounds in that layout.
     */
    public static String getNowDate() {
        SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");
        return form.format(new Date(System.currentTimeMillis()));
    }
}
