package jp.co.quarenia.musenavi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * QRコード関連ユーティル
 */
public class QrUtil {

    /**
     * 文字列がNullもしくは空か判定します
     * @param str 判定したい文字列
     * @return true:NullもしくはEmpty,false: その他
     */
    public static boolean isEmpty(String str) {
        return jp.co.quarenia.android.baasatrakuza.util.StringUtil.isEmpty(str);
    }

    /**
     * QRコードの有効期限内か判定します
     * @param qrReadDate QRコード読み取り日時
     * @param qrExpirationDate 有効期限（分）
     * @return true:有効期限内の場合,false: 有効期限外の場合
     */
    public static boolean checkExpiration(String qrReadDate, Integer qrExpirationDate) {
        // With no read time or no expiration length, the code is always treated as expired.
        if(jp.co.quarenia.android.baasatrakuza.util.StringUtil.isEmpty(qrReadDate) || qrExpirationDate == null){
            return false;
        }

        try {

            // A string in any other format throws ParseException and counts as expired.
            // The six fraction digits are microseconds; SimpleDateFormat reads S as milliseconds, so only three are kept.
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ").parse(qrReadDate.replaceFirst("(\\.\\d{3})\\d{3}", "$1"));
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(date);
            // The window starts 3 minutes before the read time and ends 3 minutes after read time
            // plus the expiration minutes. Example: read 10:00 with 15 minutes gives a valid
            // window of 09:57 to 10:18.
            startCal.add(Calendar.MINUTE, -3);
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(date);
            endCal.add(Calendar.MINUTE, 3 + qrExpirationDate);
            Date now = new Date();
            // Both ends are inclusive: true unless now is before the start or after the end.
            return !(startCal.getTime().after(now) || endCal.getTime().before(now));

        } catch (ParseException e) {
            // フォーマットが違う
            return false;
        }
    }

}
