/*
 * Formats dates for chat display with patterns in the default locale and time zone, compares
 * calendar days, and turns a second count into a minutes:seconds string.
 */
package online.pelsalor.app.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * 24-hour hours and minutes, such as "14:05".
     */
    public static String toChatBubbleTime(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static String toSimpleDateFormat(Date date) {
        if(date == null) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        return formatter.format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static String toSimpleDateFormatWithMonthName(Date date) {
        if(date == null) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm");
        return formatter.format(date);
    }

    /**
     * A null second date counts as the same day. Otherwise the two days are compared as yyyyMMdd
     * strings in the default time zone.
     */
    public static boolean isSameDay(Date d1, Date d2) {
        if(d2 == null) {
            return true;
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return formatter.format(d1).equals(formatter.format(d2));
    }

    /**
     * Minutes are not capped at 59: 3725 seconds gives 62 minutes and 5 seconds, or "62:05".
     * Either part under ten gets a leading zero.
     */
    public static String formatSeconds(long seconds) {
        int minutes = (int) (seconds / 60);
        int sec = (int) (seconds % 60);
        return (minutes < 10 ? "0" + minutes : minutes)
                + ":"
                + (sec < 10 ? "0" + sec : sec);
    }
}
