/*
 * Static warning and info calls take a tag and a message and return without producing output.
 */
package app.util;

public class LogUtil {

    public static void logWarning(String tag, String msg){
    }

    public static void logInfo(String tag, String msg){
    }
}
