package app.util;

/**
 * A small non-negative hash code of a byte string (BKDR style): each byte is added to the code
 * times the seed. A C string ends at its first 0.
 */
public class HashUtil {
    public static final int DEFAULT_SEED = 131;

    public static int hash(byte[] data, int seed) {
        int code = 0;
        if (data != null) {
            for (byte b : data) {
                if (b == 0) {
                    break;
                }
                code = code * seed + (b & 0xFF);
            }
        }
        return code & 0x7FFFFFFF;
    }

    public static int hash(byte[] data) {
        return hash(data, DEFAULT_SEED);
    }
}
