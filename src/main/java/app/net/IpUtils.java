package app.net;

import java.util.Locale;

/**
 * Converts between the device's address form ("0x" and eight hex digits, first octet in the low
 * byte, e.g. "0x6401A8C0") and dotted text ("192.168.1.100").
 */
public class IpUtils {

    public static String formatIp(String hexIp) {
        if (hexIp == null) {
            return "";
        }
        String digits = hexIp.trim();
        if (digits.startsWith("0x") || digits.startsWith("0X")) {
            digits = digits.substring(2);
        }
        long value;
        try {
            value = Long.parseLong(digits, 16);
        } catch (NumberFormatException e) {
            return hexIp;
        }
        return (value & 0xFF) + "." + ((value >> 8) & 0xFF) + "." + ((value >> 16) & 0xFF) + "." + ((value >> 24) & 0xFF);
    }

    /**
     * Text that is not four numbers from 0 to 255 is returned unchanged.
     */
    public static String parseIp(String ip) {
        if (ip == null) {
            return null;
        }
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return ip;
        }
        long value = 0;
        try {
            for (int i = 3; i >= 0; i--) {
                int octet = Integer.parseInt(parts[i]);
                if (octet < 0 || octet > 255) {
                    return ip;
                }
                value = (value << 8) | octet;
            }
        } catch (NumberFormatException e) {
            return ip;
        }
        return String.format(Locale.ENGLISH, "0x%08X", value);
    }
}
