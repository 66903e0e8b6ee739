package app.xworld.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the firmware of each device by serial number and tells which devices stream at a
 * high frame rate and so need the general video view.
 */
public class SerialNumberChecker {
    public static SerialNumberChecker instance;
    public final Map<String, String[]> firmware = new HashMap<>();

    public static synchronized SerialNumberChecker getInstance() {
        if (instance == null) {
            instance = new SerialNumberChecker();
        }
        return instance;
    }

    public void record(String hardware, String buildTime, String serialNo) {
        if (serialNo != null) {
            firmware.put(serialNo, new String[]{hardware, buildTime});
        }
    }

    /**
     * A device counts as high frame rate when its hardware name says so (it contains "60FPS" or
     * "HFR").
     */
    public boolean isHighFrameRate(String serialNo) {
        String[] info = serialNo == null ? null : firmware.get(serialNo);
        if (info == null || info[0] == null) {
            return false;
        }
        String hardware = info[0].toUpperCase();
        return hardware.contains("60FPS") || hardware.contains("HFR");
    }
}
