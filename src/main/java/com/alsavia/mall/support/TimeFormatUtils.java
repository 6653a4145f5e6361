package com.alsavia.mall.support;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times less than a day old are shown relative to now with RELATIVE_LABEL_2 or RELATIVE_LABEL_3;
 * anything older is shown in full.
 */
public class TimeFormatUtils {

    private static final long ONE_MINUTE_MILLIS = 60 * 1000;
    private static final long ONE_HOUR_MILLIS = 60 * ONE_MINUTE_MILLIS;
    private static final long ONE_DAY_MILLIS = 24 * ONE_HOUR_MILLIS;
    private static final long ONE_WEEK_MILLIS = 7 * ONE_DAY_MILLIS;

    private static final String RELATIVE_LABEL_1 = "\u79d2\u524d";
    private static final String RELATIVE_LABEL_2 = "\u5206\u949f\u524d";
    private static final String RELATIVE_LABEL_3 = "\u5c0f\u65f6\u524d";
    private static final String RELATIVE_LABEL_4 = "\u5929\u524d";
    private static final String RELATIVE_LABEL_5 = "\u6708\u524d";
    private static final String RELATIVE_LABEL_6 = "\u5e74\u524d";

    public static String formatRelativeTime(String formatDate) {
        // The single m and s accept 09:3:7 as well as 09:03:07 when parsing, and print minutes and
        // seconds without padding.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:m:s", Locale.CHINA);
        try {
            Date date = formatter.parse(formatDate);
            return formatRelativeTimeOrDate(formatter, date);
        } catch (ParseException e) {
            e.printStackTrace();
            // If parsing fails, the input string is returned unchanged.
            return formatDate;
        }
    }

    public static String formatRelativeTimeOrDate(SimpleDateFormat formatter, Date date) {
        //calculate the difference in milliseconds
        Date now = new Date();
        long milis_diff = now.getTime() - date.getTime();
        // For example, a 90-minute gap gives toHours = 1 with RELATIVE_LABEL_3, and 30 seconds
        // gives 0 minutes, which is shown as 1. A negative gap (a future time) falls through to
        // the full format.
        if (milis_diff >= ONE_DAY_MILLIS) {
            return formatter.format(date);
        } else if (milis_diff >= ONE_HOUR_MILLIS) {
            long diff = toHours(milis_diff);
            return ((diff <= 0 ? 1 : diff) + RELATIVE_LABEL_3);
        } else if (milis_diff >= 0) {
            long diff = toMinutes(milis_diff);
            return ((diff <= 0 ? 1 : diff) + RELATIVE_LABEL_2);
        }
        return formatter.format(date);
    }

    /**
     * Each step truncates, so 119 minutes counts as 1 hour.
     */
    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toMonths(date) / 365L;
    }
}
