// Stand-in for the vendor's device SDK.
package com.lib.sdk.entity;

public class ResolutionInfo {
    /** Encode config names of the capture sizes, by capture size index. */
    private static final String[] NAMES = {"D1", "HD1", "BCIF", "CIF", "QCIF", "VGA", "QVGA", "SVCD",
            "QQVGA", "ND1", "960H", "720P", "960P", "UXGA", "1080P", "WUXGA", "2_5M", "3M", "5M",
            "1080N", "4M"};

    public static String GetString(int index) {
        return index >= 0 && index < NAMES.length ? NAMES[index] : "";
    }

    public static Integer GetIndex(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }
}
