/*
 * Checks, copies, deletes, renames and measures files and folders, formats byte counts for display
 * and asks the media scanner to index a file. Failures come back as false or 0, never as
 * exceptions. Several methods are aliases that forward unchanged.
 */
package app.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * File helpers for the app's media and cache files.
 */
public class FileUtils {
    /**
     * Indexed by the unit argument of formatSize, from bytes up to terabytes.
     */
    public static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static boolean exists(String path) {
        // True for directories too, unlike isFileExist, which needs a regular file.
        return path != null && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean isFileExists(String path) {
        return isFileExist(path);
    }

    public static boolean copyFile(String from, String to) {
        if (!isFileExist(from) || to == null) {
            return false;
        }
        File target = new File(to);
        // A failed mkdirs is not checked here; it surfaces as an exception when the output opens,
        // giving false.
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        // An existing target file is overwritten.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        // False when the file is missing or the delete fails.
        return file != null && file.exists() && file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are removed depth-first, and their results are ignored; anything left
                // behind makes the final dir.delete fail and return false.
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    public static boolean renameFile(File source, File target) {
        // renameTo reports failure as false, for example when the target is on another filesystem.
        return source != null && target != null && source.renameTo(target);
    }

    public static long fileSize(String path) {
        // File.length gives 0 for a missing file, so a bad path reads as empty.
        return path == null ? 0 : new File(path).length();
    }

    public static long getFileSize(String path) {
        return fileSize(path);
    }

    /** The size of a file, or of everything below a directory. */
    public static long getFileSize(File file) {
        // A directory's size is the sum of all files beneath it, found recursively.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** size counted in UNITS[unit] (0 bytes, 1 KB, 2 MB...), shown in the largest fitting unit. */
    public static String formatSize(long size, int unit) {
        double value = size;
        // formatSize(1536, 0) divides once to 1.5 KB, giving "1.50KB"; formatSize(2048, 1) gives
        // "2.00MB"; values stop growing units at TB.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // DecimalFormat follows the default locale, so the decimal separator may be a comma.
        return new DecimalFormat("#0.00").format(value) + UNITS[unit];
    }

    public static String formatSize(long size) {
        return formatSize(size, 0);
    }

    public static String formatFileSize(long size, int unit) {
        return formatSize(size, unit);
    }

    /** The path with its folder made, so that the SDK can write the file there. */
    public static String getValidPath(String path) {
        if (path != null) {
            File parent = new File(path).getParentFile();
            if (parent != null && !parent.exists()) {
                // A failed mkdirs is ignored and the same path is returned either way.
                parent.mkdirs();
            }
        }
        return path;
    }

    public static void scanFile(Context context, String path) {
        // Null MIME types let the scanner infer the type from the extension; no callback is
        // registered.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
