/*
 * Converts between device time text, Calendar values, second counts and display strings. The parse
 * methods share one rule: null or unreadable text leaves the current time, so a Calendar is always
 * returned. The many same-result aliases route to parse, toSeconds or formatTime.
 */
package app.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers: the devices write times as "yyyy-MM-dd HH:mm:ss".
 */
public class TimeUtils {
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE = "yyyy-MM-dd";

    /**
     * Starts from Calendar.getInstance(), so null text, or text that fails to parse, returns the
     * current time rather than null; the text is trimmed first.
     */
    public static Calendar parse(String text, String pattern) {
        Calendar calendar = Calendar.getInstance();
        if (text == null) {
            return calendar;
        }
        try {
            Date date = new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text.trim());
            if (date != null) {
                calendar.setTime(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    public static Calendar parseDateTime(String text) {
        return parse(text, DATE_TIME);
    }

    public static Calendar toCalendar(String text) {
        return parseDateTime(text);
    }

    public static Calendar parseCalendar(String text) {
        return parseDateTime(text);
    }

    public static Calendar parseDate(String text) {
        return parse(text, DATE);
    }

    /** The device time text as shown over the video. */
    public static String parseTime(String text) {
        // Reformats the parsed value in the same pattern, so unreadable text comes back as the
        // current time.
        return new SimpleDateFormat(DATE_TIME, Locale.ENGLISH).format(parseDateTime(text).getTime());
    }

    public static long toSeconds(int hour, int minute, int second) {
        // The long constants make the sum long arithmetic: 1 h 30 min 5 s gives 3600 + 1800 + 5 =
        // 5405.
        return hour * 3600L + minute * 60L + second;
    }

    public static long toSeconds(String hour, String minute, String second) {
        return toSeconds(toInt(hour), toInt(minute), toInt(second));
    }

    public static long toSecondOfDay(int hour, int minute, int second) {
        return toSeconds(hour, minute, second);
    }

    public static long parseSecondOfDay(String hour, String minute, String second) {
        return toSeconds(hour, minute, second);
    }

    public static long parseTime(String hour, String minute, String second) {
        return toSeconds(hour, minute, second);
    }

    public static long toTimestamp(String hour, String minute, String second) {
        return toSeconds(hour, minute, second);
    }

    /**
     * Trims and parses; null, blank or non-numeric text all give 0 because every exception is
     * caught.
     */
    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Compares year and day of year only, each calendar in its own time zone.
     */
    public static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** Seconds as "HH:mm:ss". */
    public static String formatTime(int seconds) {
        // 3725 gives 01:02:05; hours are not wrapped at 24, so 90000 gives 25:00:00.
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** Milliseconds since the epoch as "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(long millis) {
        return new SimpleDateFormat(DATE_TIME, Locale.ENGLISH).format(new Date(millis));
    }

    public static String formatTime(String hour, String minute, String second) {
        return formatTime((int) toSeconds(hour, minute, second));
    }

    /** Seconds as "mm:ss", with hours in front when there are any. */
    public static String formatDuration(int seconds) {
        // At one hour or more the hours are shown: 3600 gives 01:00:00, while 125 gives 02:05.
        if (seconds >= 3600) {
            return formatTime(seconds);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatSeconds(int seconds) {
        return formatDuration(seconds);
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat(DATE, Locale.ENGLISH).format(new Date(millis));
    }

    /** time holds year, month, day, hour, minute; the device form when forDevice is true. */
    public static String formatDateTime(boolean forDevice, int[] time) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, hence time[1] - 1. Seconds are set to 0, and time needs at
        // least five elements.
        calendar.set(time[0], time[1] - 1, time[2], time[3], time[4], 0);
        // The device form keeps seconds, always :00 here; the display form drops them.
        String pattern = forDevice ? DATE_TIME : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(calendar.getTime());
    }
}
