package app.util;

import common.lib.base.event.EventLogger;

/**
 * Reports the player's media results (0 a snapshot, 1 a recording) with the file they produced.
 */
public class Reporter {
    public static Reporter instance;

    public static synchronized Reporter getInstance() {
        if (instance == null) {
            instance = new Reporter();
        }
        return instance;
    }

    public void report(int type, String path) {
        EventLogger.post("media_" + type + "_" + path);
    }

    public void reportRecord(int type, String path) {
        report(type, path);
    }
}
