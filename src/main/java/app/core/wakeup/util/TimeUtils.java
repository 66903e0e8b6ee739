package app.core.wakeup.util;

import java.util.Calendar;
import java.util.Locale;

/**
 * Reserved call times as {year, month (1-12), day, hour, minute}; the device form is
 * "yyyy-MM-dd HH:mm:ss".
 */
public class TimeUtils {

    /**
     * An empty or unreadable text gives the current time.
     */
    public static int[] parseDateTime(String text) {
        Calendar now = Calendar.getInstance();
        int[] time = {now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)};
        if (text == null) {
            return time;
        }
        String[] parts = text.trim().split("[-: ]+");
        if (parts.length < 5) {
            return time;
        }
        int[] parsed = new int[5];
        try {
            for (int i = 0; i < 5; i++) {
                parsed[i] = Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException e) {
            return time;
        }
        return parsed;
    }

    public static String formatDateTime(boolean forDevice, int[] time) {
        String text = String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d", time[0], time[1], time[2], time[3], time[4]);
        return forDevice ? text + ":00" : text;
    }
}
