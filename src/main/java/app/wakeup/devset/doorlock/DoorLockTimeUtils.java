/*
 * Converts between picker strings, six-int arrays and the two text forms. It also packs parts of a
 * parsed time into ints whose numeric order follows the time order, so times can be compared as
 * plain numbers.
 */
package app.wakeup.devset.doorlock;

/**
 * Door lock times: the device form is "yyyy-MM-dd HH:mm:ss", the shown form "yyyy-MM-dd HH:mm".
 * Parsed times are {year, month, day, hour, minute, second}.
 */
public class DoorLockTimeUtils {

    public static String buildTime(boolean forDevice, String year, String month, String day, String hour, String minute) {
        String time = year + "-" + pad(month) + "-" + pad(day) + " " + pad(hour) + ":" + pad(minute);
        // A device-form time built from picker values always has zero seconds.
        return forDevice ? time + ":00" : time;
    }

    public static String formatTime(boolean forDevice, int[] time) {
        String text = time[0] + "-" + pad(time[1]) + "-" + pad(time[2]) + " " + pad(time[3]) + ":" + pad(time[4]);
        return forDevice ? text + ":" + pad(time[5]) : text;
    }

    public static int[] parseTime(String time) {
        int[] values = new int[6];
        if (time == null) {
            return values;
        }
        // Splitting on runs of '-', ':' and spaces yields the fields in order. A shorter text,
        // such as the shown form, leaves seconds at 0, and a part that is not a number becomes 0.
        String[] parts = time.trim().split("[-: ]+");
        for (int i = 0; i < parts.length && i < values.length; i++) {
            try {
                values[i] = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
                values[i] = 0;
            }
        }
        return values;
    }

    public static int getDateValue(int[] time) {
        // Packs the date as yyyymmdd, so month 3 and day 7 add 307 to year × 10000.
        return time[0] * 10000 + time[1] * 100 + time[2];
    }

    public static int getTimeValue(int[] time) {
        return time[3] * 10000 + time[4] * 100 + time[5];
    }

    /**
     * Packs hour and minute as hhmm: hour 9 and minute 5 give 905.
     */
    public static int getClockValue(int[] time) {
        return time[3] * 100 + time[4];
    }

    private static String pad(String value) {
        // Only single-character strings get a leading zero; null or longer values pass through
        // unchanged.
        return value != null && value.length() == 1 ? "0" + value : value;
    }

    private static String pad(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
