package app.util;

/**
 * Reads numbers out of device record file names such as "12.00.00-12.00.05[M][@a1][3].jpg".
 */
public class FileNameUtil {

    /**
     * The number in the n-th bracket pair counted from the end (1 is the last); 0 when that pair
     * is missing or holds no number.
     */
    public static int extractSequence(String fileName, int fromEnd) {
        if (fileName == null || fromEnd < 1) {
            return 0;
        }
        int end = fileName.length();
        for (int i = 0; i < fromEnd; i++) {
            int close = fileName.lastIndexOf(']', end - 1);
            int open = close < 0 ? -1 : fileName.lastIndexOf('[', close);
            if (open < 0) {
                return 0;
            }
            if (i == fromEnd - 1) {
                try {
                    return Integer.parseInt(fileName.substring(open + 1, close).trim());
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
            end = open;
        }
        return 0;
    }
}
