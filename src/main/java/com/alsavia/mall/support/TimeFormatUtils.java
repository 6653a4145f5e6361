package com.alsavia.mall.support;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times less than a day old are shown relative to now with MINUTES_AGO or HOURS_AGO;
 * anything older is shown in full.
 */
public class TimeFormatUtils {

    private static final long ONE_MINUTE_MILLIS = 60 * 1000;
    private static final long ONE_HOUR_MILLIS = 60 * ONE_MINUTE_MILLIS;
    private static final long ONE_DAY_MILLIS = 24 * ONE_HOUR_MILLIS;
    private static final long ONE_WEEK_MILLIS = 7 * ONE_DAY_MILLIS;

    private static final String SECONDS_AGO = "\u79d2\u524d";
    private static final String MINUTES_AGO = "\u5206\u949f\u524d";
    private static final String HOURS_AGO = "\u5c0f\u65f6\u524d";
    private static final String DAYS_AGO = "\u5929\u524d";
    private static final String MONTHS_AGO = "\u6708\u524d";
    private static final String YEARS_AGO = "\u5e74\u524d";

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
        // For example, a 90-minute gap gives toHours = 1 with HOURS_AGO, and 30 seconds
        // gives 0 minutes, which is shown as 1. A negative gap (a future time) falls through to
        // the full format.
        if (milis_diff >= ONE_DAY_MILLIS) {
            return formatter.format(date);
        } else if (milis_diff >= ONE_HOUR_MILLIS) {
            long diff = toHours(milis_diff);
            return ((diff <= 0 ? 1 : diff) + HOURS_AGO);
        } else if (milis_diff >= 0) {
            long diff = toMinutes(milis_diff);
            return ((diff <= 0 ? 1 : diff) + MINUTES_AGO);
        }
        return formatter.format(date);
    }

    /**
     * Each step truncates, so 119 minutes counts as 1 hour.
     */
    private static long toSeconds(long millis) {
        return millis / 1000L;
    }

    private static long toMinutes(long millis) {
        return toSeconds(millis) / 60L;
    }

    private static long toHours(long millis) {
        return toMinutes(millis) / 60L;
    }

    private static long toDays(long millis) {
        return toHours(millis) / 24L;
    }

    private static long toMonths(long millis) {
        return toDays(millis) / 30L;
    }

    private static long toYears(long millis) {
        return toMonths(millis) / 365L;
    }
}
