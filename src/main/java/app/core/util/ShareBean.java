package app.core.util;

/**
 * Values shared by the device-sharing requests.
 */
public class ShareBean {

    /** The request timestamp: milliseconds since the epoch. */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
