/*
 * Adds up TotalSpace and RemainSpace over every partition of every storage card, reading each
 * value as hex megabytes, and formats both into one string.
 */
package com.xm.device.idr.entity;

import java.util.List;
import java.util.Locale;

/**
 * Formats the remaining and total space of the storage cards as "remain/total".
 */
public class SDStorage {
    public static String getSize(List<StorageInfo> infos) {
        long total = 0;
        long remain = 0;
        if (infos != null) {
            for (StorageInfo info : infos) {
                // Null cards and cards without partitions add nothing; with no cards at all the
                // result is 0M/0M.
                if (info == null || info.Partition == null) {
                    continue;
                }
                for (StorageInfo.Partition part : info.Partition) {
                    total += parseHex(part.TotalSpace);
                    remain += parseHex(part.RemainSpace);
                }
            }
        }
        return format(remain) + "/" + format(total);
    }

    private static long parseHex(String value) {
        if (value == null) {
            return 0;
        }
        try {
            // A 0x or 0X prefix is cut off first, and unparsable text counts as 0. Example:
            // "0x800" reads as 2048.
            return Long.parseLong(value.startsWith("0x") || value.startsWith("0X") ? value.substring(2) : value, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String format(long mb) {
        // From 1024 MB on, the value is shown in gigabytes with one decimal. Example: 2048 gives
        // 2.0G and 1536 gives 1.5G, while 1023 stays 1023M.
        if (mb >= 1024) {
            return String.format(Locale.ENGLISH, "%.1fG", mb / 1024.0f);
        }
        return mb + "M";
    }
}
