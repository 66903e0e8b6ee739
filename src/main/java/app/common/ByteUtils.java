/*
 * Most public methods are aliases for a few core conversions: zero-terminated byte fields to
 * strings and back, struct serialization through StructBytes, and number parsing and formatting
 * between ints and "0x" strings. Most of the core methods return an empty or zero value for null
 * input rather than throwing.
 */
package app.common;

import com.lib.sdk.struct.StructBytes;

import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

/**
 * Conversions between the SDK's byte buffers (C strings, st_N_ structs) and Java values, and the
 * "0x..." hex strings of the device configs.
 */
public class ByteUtils {

    public static String bytesToString(byte[] data) {
        return StructBytes.cstr(data, 0);
    }

    public static String bytesToString(byte[] data, String charset) {
        if (data == null) {
            return "";
        }
        // The string ends at the first zero byte or at the end of the array; for example,
        // {0x41,0x42,0,0x43} gives "AB".
        int end = 0;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        try {
            return new String(data, 0, end, charset);
        } catch (Exception e) {
            // An unknown or unsupported charset name falls back to UTF-8 over the same bytes.
            return new String(data, 0, end, StandardCharsets.UTF_8);
        }
    }

    /**
     * This method and the next six are aliases of bytesToString without a charset.
     */
    public static String toText(byte[] data) {
        return bytesToString(data);
    }

    public static String toStr(byte[] data) {
        return bytesToString(data);
    }

    public static String unpack(byte[] data) {
        return bytesToString(data);
    }

    public static String decodeData(byte[] data) {
        return bytesToString(data);
    }

    public static String toStringValue(byte[] data) {
        return bytesToString(data);
    }

    public static String toDisplayName(byte[] data) {
        return bytesToString(data);
    }

    public static String toDeviceId(byte[] data) {
        return bytesToString(data);
    }

    /**
     * This method and the next two decode with a named charset.
     */
    public static String decode(byte[] data, String charset) {
        return bytesToString(data, charset);
    }

    public static String decodeBytes(byte[] data, String charset) {
        return bytesToString(data, charset);
    }

    public static String decodeName(byte[] data, String charset) {
        return bytesToString(data, charset);
    }

    /** Drops control characters and surrounding blanks from a name read off a device. */
    public static String sanitize(String s) {
        // \p{Cntrl} covers tab, newline and the other control codes: " ab\tc\n" becomes " abc" and
        // then, after trimming, "abc".
        return s == null ? "" : s.replaceAll("\\p{Cntrl}", "").trim();
    }

    public static String cleanString(String s) {
        return sanitize(s);
    }

    public static String escapeName(String s) {
        return sanitize(s);
    }

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // %X on a Byte prints its unsigned value, so {-1, 10} gives "FF0A": two uppercase
            // digits per byte, with no separators.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * Reads the C string starting at offset; next[0] receives the offset after its terminating 0.
     */
    public static String readString(byte[] data, int offset, int[] next) {
        if (data == null || offset >= data.length) {
            // Past the end, next points at the array length so that a caller's loop stops; for
            // null data it keeps offset.
            next[0] = data == null ? offset : data.length;
            return "";
        }
        int end = offset;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        // Example: {'a','b',0,'c'} read from offset 0 gives "ab" and next 3; read from offset 3 it
        // gives "c" and next 4, clamped because no terminator follows.
        next[0] = Math.min(end + 1, data.length);
        return new String(data, offset, end - offset, StandardCharsets.UTF_8);
    }

    public static String readStringAt(byte[] data, int offset, int[] next) {
        return readString(data, offset, next);
    }

    /** Writes a C string into a fixed byte field, zero-filled and always terminated. */
    public static void setString(byte[] dst, String value) {
        if (dst == null) {
            return;
        }
        // Clearing first leaves no bytes of a longer earlier value behind.
        Arrays.fill(dst, (byte) 0);
        if (value != null) {
            byte[] src = value.getBytes(StandardCharsets.UTF_8);
            // At most length minus one bytes are copied, so the last byte stays 0; a 4-byte field
            // given "hello" holds "hel" and a terminator.
            System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length - 1));
        }
    }

    /**
     * setValue, copyString, writeString and putString all just call setString.
     */
    public static void setValue(byte[] dst, String value) {
        setString(dst, value);
    }

    public static void copyString(byte[] dst, String value) {
        setString(dst, value);
    }

    public static void writeString(byte[] dst, String value) {
        setString(dst, value);
    }

    public static void putString(byte[] dst, String value) {
        setString(dst, value);
    }

    /** Copies src into the start of dst, as much as fits. */
    public static void copyBytes(byte[] dst, byte[] src) {
        if (dst == null || src == null) {
            return;
        }
        // Bytes of dst beyond src's length keep their old contents; setBytes is the variant that
        // zeroes them first.
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
    }

    public static void copyInto(byte[] dst, byte[] src) {
        copyBytes(dst, src);
    }

    public static void copyValue(byte[] dst, byte[] src) {
        copyBytes(dst, src);
    }

    public static void copyStringField(byte[] dst, byte[] src) {
        copyBytes(dst, src);
    }

    public static void setBytes(byte[] dst, byte[] src) {
        if (dst != null) {
            Arrays.fill(dst, (byte) 0);
        }
        copyBytes(dst, src);
    }

    public static byte[] toBytes(byte[] data) {
        // Null gives an empty array; otherwise the result is a copy, so the caller may change it
        // without touching the input.
        return data == null ? new byte[0] : data.clone();
    }

    /**
     * Java picks the byte[] overload above whenever the static type is byte[], so a byte array
     * typed as byte[] is cloned rather than serialized. The aliases below take Object, so they
     * always reach this overload.
     */
    public static byte[] toBytes(Object struct) {
        return StructBytes.toBytes(struct);
    }

    public static byte[] objToBytes(Object struct) {
        return toBytes(struct);
    }

    public static byte[] objectToBytes(Object struct) {
        return toBytes(struct);
    }

    public static byte[] structToBytes(Object struct) {
        return toBytes(struct);
    }

    public static byte[] serialize(Object struct) {
        return toBytes(struct);
    }

    public static byte[] toByteArray(Object struct) {
        return toBytes(struct);
    }

    public static int getStructSize(Object struct) {
        return StructBytes.size(struct);
    }

    /** Fills the struct (or each element of an array of structs, one after another) from data. */
    public static int bytesToObj(Object struct, byte[] data) {
        // For an array of structs, the offset each fill returns is where the next element starts
        // reading, so the elements are read back to back. Null elements are skipped without moving
        // the offset. The result is the offset after the last element read, or 0 for a null
        // struct.
        if (struct != null && struct.getClass().isArray()) {
            int offset = 0;
            for (int i = 0; i < Array.getLength(struct); i++) {
                Object item = Array.get(struct, i);
                if (item != null) {
                    offset = StructBytes.fromBytes(item, data, offset);
                }
            }
            return offset;
        }
        return struct == null ? 0 : StructBytes.fromBytes(struct, data, 0);
    }

    /**
     * The nine methods from here through parseNetCommonArray are aliases of bytesToObj.
     */
    public static int bytesToObject(Object struct, byte[] data) {
        return bytesToObj(struct, data);
    }

    public static int fromBytes(Object struct, byte[] data) {
        return bytesToObj(struct, data);
    }

    public static int copyToStruct(Object struct, byte[] data) {
        return bytesToObj(struct, data);
    }

    public static int fillStruct(Object struct, byte[] data) {
        return bytesToObj(struct, data);
    }

    public static int bytesToObjArray(Object structs, byte[] data) {
        return bytesToObj(structs, data);
    }

    public static int bytesToObjects(Object structs, byte[] data) {
        return bytesToObj(structs, data);
    }

    public static int parseStructs(Object structs, byte[] data) {
        return bytesToObj(structs, data);
    }

    public static int fillStructArray(Object structs, byte[] data) {
        return bytesToObj(structs, data);
    }

    public static int parseNetCommonArray(Object structs, byte[] data) {
        return bytesToObj(structs, data);
    }

    /** Parses "0x..." as hexadecimal and anything else as decimal; 0 when it is no number. */
    public static int hexToInt(String s) {
        // The long result is narrowed to int, so "0xFFFFFFFF" (4294967295) becomes -1 and an
        // eight-digit config mask keeps its bit pattern.
        return (int) parseLong(s);
    }

    public static long parseLong(String s) {
        if (s == null) {
            return 0;
        }
        s = s.trim();
        try {
            // Examples: " 0x1F " trims to "0x1F" and gives 31; "-5" gives -5; "0x" alone or "abc"
            // fails to parse and gives 0.
            if (s.startsWith("0x") || s.startsWith("0X")) {
                return Long.parseLong(s.substring(2), 16);
            }
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * This method and the next six, through toSpaceValue, are aliases of hexToInt.
     */
    public static int stringToInt(String s) {
        return hexToInt(s);
    }

    public static int parseMask(String s) {
        return hexToInt(s);
    }

    public static int maskToInt(String s) {
        return hexToInt(s);
    }

    public static int toInt(String s) {
        return hexToInt(s);
    }

    public static int parseNumber(String s) {
        return hexToInt(s);
    }

    public static int toUnsigned(String s) {
        return hexToInt(s);
    }

    public static int toSpaceValue(String s) {
        return hexToInt(s);
    }

    public static int toImageState(String s) {
        // Any nonzero value maps to 1; for example, "0x00000004" gives 1.
        return hexToInt(s) == 0 ? 0 : 1;
    }

    public static int flipToImage(String s) {
        return toImageState(s);
    }

    /** The config form of a number: "0x" and eight hex digits. */
    public static String intToString(int value) {
        // Always ten characters for any int: 31 gives "0x0000001F" and -1 gives "0xFFFFFFFF",
        // which hexToInt reads back to the same int.
        return String.format(Locale.ENGLISH, "0x%08X", value);
    }

    public static String toMaskString(int value) {
        return intToString(value);
    }

    public static String intToMask(int value) {
        return intToString(value);
    }

    public static String fromImageState(int value) {
        return intToString(value);
    }

    public static String colorToHex(Integer value) {
        // A null color is written as "0x00000000".
        return intToString(value == null ? 0 : value);
    }

    /** Account names handed to the cloud calls travel URL-encoded (UTF-8), e.g. "86:138..." as "86%3A138...". */
    public static String encode(String s) {
        if (s == null) {
            return null;
        }
        try {
            // This is form encoding, so a space becomes "+" rather than "%20". On an encoding
            // failure the input is returned unchanged, and null stays null.
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static String encodeAccount(String s) {
        return encode(s);
    }

    public static String encodeString(String s) {
        return encode(s);
    }
}
