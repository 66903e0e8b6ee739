/*
 * Static helpers grouped by concern. They cover string checks (serials, phones, e-mail,
 * passwords), URL and date formatting, Wi-Fi scan text, app and process queries through
 * PackageManager and ActivityManager, screen metrics and unit conversion, storage paths and uri
 * resolution, the clipboard, and bitmap work for QR codes and text dot matrices. Many methods are
 * aliases that forward to one implementation, so changing that implementation changes every alias.
 * The only shared state is lastClickTime, which isFastClick uses.
 */
package app.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Small string, screen, path and app-info helpers shared across the app.
 */
public class StringUtils2 {
    /**
     * A single timestamp for the whole process; isFastClick reads and writes it without locking.
     */
    public static long lastClickTime;

    public static boolean isEmpty(String s) {
        // Only null and length 0 count as empty; a string of spaces is not empty here, unlike in
        // isNotBlank.
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isNotBlank(String s) {
        // Trims first, so whitespace-only strings fail, and null fails.
        return s != null && s.trim().length() > 0;
    }

    public static boolean isStringValid(String s) {
        return isNotBlank(s);
    }

    public static boolean isValid(String s) {
        return isNotBlank(s);
    }

    public static boolean isEqual(String a, String b) {
        // Null-safe equality: two nulls are equal, but null and "" are not.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isNumeric(String s) {
        // Needs one or more ASCII digits and nothing else, with no length limit: 007 passes, while
        // -1 and 1.5 fail.
        return !isEmpty(s) && s.matches("\\d+");
    }

    public static boolean isEmail(String s) {
        return !isEmpty(s) && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", s);
    }

    public static boolean isEmailValid(String s) {
        return isEmail(s);
    }

    public static boolean isPhoneNumber(String s) {
        // Allows an optional leading plus followed by 5 to 15 digits; any spaces or dashes make it
        // fail, so +12345 passes and 123-456 fails.
        return !isEmpty(s) && s.matches("^\\+?\\d{5,15}$");
    }

    public static boolean isPhoneValid(String s) {
        return isPhoneNumber(s);
    }

    public static boolean isValidPhoneNumber(String s) {
        return isPhoneNumber(s);
    }

    public static boolean matchPhoneRule(String phone, String rule) {
        // An empty phone never matches, whatever the rule.
        if (isEmpty(phone)) {
            return false;
        }
        if (isEmpty(rule)) {
            // With no rule given, the generic phone pattern decides.
            return isPhoneNumber(phone);
        }
        try {
            // The rule is a regular expression that must match the whole phone string.
            return Pattern.matches(rule, phone);
        } catch (Exception e) {
            // A rule that is not a valid regular expression is treated as if no rule were given.
            return isPhoneNumber(phone);
        }
    }

    public static boolean matchesPhoneRule(String phone, String rule) {
        return matchPhoneRule(phone, rule);
    }

    /** Account passwords: 8 to 32 characters with both letters and digits. */
    public static boolean isValidPassword(String pwd) {
        // Only ASCII A-Z and a-z count as letters. Other characters are allowed but count as
        // neither letters nor digits, so abcdefg1 passes and 12345678 fails.
        return pwd != null && pwd.length() >= 8 && pwd.length() <= 32
                && pwd.matches(".*[A-Za-z].*") && pwd.matches(".*\\d.*");
    }

    /** A device serial number: 16 to 20 letters and digits. */
    public static boolean isValidSn(String sn) {
        // Checked against the whole string, so any leading or trailing space fails; formatSn trims
        // such spaces away.
        return sn != null && sn.matches("^[0-9a-zA-Z]{16,20}$");
    }

    public static boolean isSnValid(String sn) {
        return isValidSn(sn);
    }

    public static boolean isSerialNumber(String sn) {
        return isValidSn(sn);
    }

    public static boolean isValidDevId(String sn) {
        return isValidSn(sn);
    }

    public static boolean isDevId(String sn) {
        return isValidSn(sn);
    }

    public static String formatSn(String sn) {
        // Null becomes "" and only surrounding whitespace is removed; case and inner characters
        // are kept.
        return sn == null ? "" : sn.trim();
    }

    public static String formatSerial(String sn) {
        return formatSn(sn);
    }

    public static String formatDevSn(String sn) {
        return formatSn(sn);
    }

    public static String formatDevId(String sn) {
        return formatSn(sn);
    }

    public static String getDefaultName(String sn) {
        return formatSn(sn);
    }

    public static String defaultDeviceName(String sn) {
        return formatSn(sn);
    }

    public static String join(String[] items) {
        // Joins with "/", so {"a", "b"} gives a/b; a null array gives "", and a null element is
        // written as the text null.
        return items == null ? "" : TextUtils.join("/", items);
    }

    public static String joinStrings(String[] items) {
        return join(items);
    }

    public static String formatDate(String pattern, Date date) {
        // The English locale keeps month and day names the same whatever the device language. A
        // new formatter is built on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    public static String buildUrl(String baseUrl, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(baseUrl == null ? "" : baseUrl);
        if (params == null || params.isEmpty()) {
            return sb.toString();
        }
        // Adds & when the base already holds a query, and otherwise starts one with ?. For
        // example, base /api?x=1 with {k: "a b"} gives /api?x=1&k=a+b.
        sb.append(sb.indexOf("?") >= 0 ? "&" : "?");
        boolean first = true;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            try {
                // Only values are URL-encoded, with a space becoming +; keys are written as given,
                // and a null value becomes an empty one.
                sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            } catch (Exception ex) {
                // If encoding fails, the key is still written with an empty value, so every
                // parameter still appears.
                sb.append(e.getKey()).append('=');
            }
        }
        return sb.toString();
    }

    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // The timestamp is updated on every call, fast or not, so taps 500 ms apart keep counting
        // as fast for as long as they go on. elapsedRealtime is not affected by changes to the
        // wall clock.
        boolean fast = now - lastClickTime < 800;
        lastClickTime = now;
        return fast;
    }

    /** Wi-Fi security of a scan result: 0 open, 1 WPA, 2 WPA2, 3 WEP. */
    public static int getSecurityType(String capabilities) {
        if (capabilities == null) {
            return 0;
        }
        // Order matters here. WEP is tested first, and WPA2 or RSN before plain WPA, because WPA2
        // also contains WPA; so [WPA-PSK-CCMP][WPA2-PSK-CCMP] gives 2.
        if (capabilities.contains("WEP")) {
            return 3;
        }
        if (capabilities.contains("WPA2") || capabilities.contains("RSN")) {
            return 2;
        }
        if (capabilities.contains("WPA")) {
            return 1;
        }
        return 0;
    }

    public static String formatSsid(String ssid) {
        // Strips one pair of surrounding double quotes, the form in which Android's WifiInfo
        // reports SSIDs; a single quote character on its own is left as it is.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static boolean isMaybe5GHz(String ssid) {
        // Upper-cases the name and removes - and _ before testing the ending, so Home-5G, home_5g
        // and HOME5G all count. It is a hint taken from the name only, not the actual radio band.
        return ssid != null && ssid.toUpperCase(Locale.ENGLISH).replace("-", "").replace("_", "").endsWith("5G");
    }

    /** A hexadecimal WEP key (10 or 26 digits) as the characters it stands for. */
    public static String hexToAscii(String hex) {
        // An odd-length or non-hex input is returned unchanged; 4142 gives AB, while ABC comes
        // back as ABC.
        if (hex == null || hex.length() % 2 != 0) {
            return hex;
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < hex.length(); i += 2) {
                // Each pair of hex digits becomes one char with that code, from 00 to FF.
                sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
            }
            return sb.toString();
        } catch (NumberFormatException e) {
            return hex;
        }
    }

    public static String convertWepKey(String key) {
        return hexToAscii(key);
    }

    public static String decodeHexPassword(String key) {
        return hexToAscii(key);
    }

    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the wlan0 interface is read; every other interface is skipped.
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    // With no hardware address available, the search stops and the fixed fallback
                    // string below is returned.
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte is written as two lower-case hex digits, joined by colons, such as
                    // 0a:1b:2c:3d:4e:5f.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Errors are logged and then fall through to the fixed fallback.
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        // Joins language and country with _, as in en_US; when the country is empty the result is
        // en_.
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getLanguage(Context context) {
        // Uses the locale set in the resources' configuration, which can differ from the JVM
        // default that the no-argument version reads.
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Returns null when the lookup fails; getVersionName and getVersionCode turn that null
            // into "" or 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    public static int getDisplayHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int getLanguageId(Context context) {
        return getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such resource.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, which gives 28.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getMetrics(context)) + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        // Rounds the same way as dp2px, but the size is also scaled by the user's font size
        // setting.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getMetrics(context)) + 0.5f);
    }

    public static String getRootPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // Returns the parent of the app's external files directory, or the internal files
        // directory when getExternalFilesDir gives null because external storage is unavailable.
        return (dir == null ? context.getFilesDir() : dir.getParentFile()).getAbsolutePath();
    }

    public static String getStorageDir(Context context) {
        return getRootPath(context);
    }

    public static String getFilesPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    public static String getDataDir(Context context) {
        return context.getApplicationInfo().dataDir;
    }

    /** The file path behind a content or file uri picked by the user, or null. */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // File uris carry the path directly.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Content uris are looked up through the MediaStore DATA column; when that fails or
            // the column is missing, the code ends at the uri path below.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Falls back to the uri's own path, which may not be a file on disk.
        return uri.getPath();
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return getFilePath(context, uri);
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        return getFilePath(context, uri);
    }

    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            // An Activity must also be neither finishing nor destroyed; any other non-null context
            // counts as valid.
            return isActivityAlive((Activity) context);
        }
        return true;
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // getAppTasks lists only this app's own tasks, and className is compared with both the
            // top and the base activity of each task.
            for (ActivityManager.AppTask task : am.getAppTasks()) {
                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                if ((info.topActivity != null && className.equals(info.topActivity.getClassName()))
                        || (info.baseActivity != null && className.equals(info.baseActivity.getClassName()))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isTopActivity(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            for (ActivityManager.AppTask task : am.getAppTasks()) {
                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                // Decides from the first task returned: true only if that task's top activity has
                // the class name, and false when there are no tasks or an error occurs.
                return info.topActivity != null && className.equals(info.topActivity.getClassName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares className with the class of each running service; on recent Android versions
        // this list holds only the caller's own services.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (className.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // When the process list is unavailable, the process is treated as the main one.
        if (processes == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                // The main process is the one whose name equals the package name; processes
                // declared with a name suffix differ from it.
                return context.getPackageName().equals(info.processName);
            }
        }
        // If the process's own pid is not in the list, it also counts as main.
        return true;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        // API 28 and later has one overall location switch; on older versions, either the GPS or
        // the network provider being on counts as enabled.
        if (Build.VERSION.SDK_INT >= 28) {
            return lm.isLocationEnabled();
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isGoogleAvailable(Context context) {
        try {
            // Only tests that the Google Play services package is installed; its version and
            // whether it is enabled are not checked.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Device info shared as text (copied to the clipboard), or null. */
    public static String getSharedDevInfo(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when there is no clip or the clip has no items; otherwise the text of the
        // first item is read.
        if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip().getItemCount() == 0) {
            return null;
        }
        CharSequence text = cm.getPrimaryClip().getItemAt(0).getText();
        return text == null ? null : text.toString();
    }

    public static void clearSharedDevInfo(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // Overwrites the clip with empty plain text, so a later getSharedDevInfo call returns
            // "" rather than null.
            cm.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }

    /** A QR bitmap made ready for display: ARGB copy with an opaque white background. */
    public static Bitmap prepareQrBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Same size as the source but ARGB_8888, filled white first so that transparent parts of
        // the source come out white.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return out;
    }

    /**
     * The text view drawn as a 1-bit dot matrix for the device's title overlay: rows of
     * (width + 7) / 8 bytes, most significant bit first, a set bit for each non-background pixel.
     * Null when the view has no size yet.
     */
    public static byte[] getTextDots(TextView view) {
        int w = view.getWidth();
        int h = view.getHeight();
        // A view that has not yet been laid out has a size of 0.
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Each row is padded to whole bytes. A width of 20 gives 3 bytes per row, and the pixel at
        // x=10 goes to byte 1 of its row as bit 0x80 >> 2 = 0x20.
        int rowBytes = (w + 7) / 8;
        byte[] dots = new byte[rowBytes * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Only alpha is tested: a pixel is set when its alpha is above 0x80, whatever its
                // colour.
                if (Color.alpha(bitmap.getPixel(x, y)) > 0x80) {
                    dots[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        // The temporary bitmap is freed here; only the byte array leaves the method.
        bitmap.recycle();
        return dots;
    }

    public static byte[] getViewBytes(TextView view) {
        return getTextDots(view);
    }

    public static byte[] textToDotBuf(TextView view) {
        return getTextDots(view);
    }

    public static byte[] textViewToDotData(TextView view) {
        return getTextDots(view);
    }

    /** A run time in minutes as {days, hours, minutes}. */
    public static int[] toDayHourMinute(int minutes) {
        // For example, 3000 minutes gives 3000 / 1440 = 2 days, (3000 % 1440) / 60 = 2 hours and
        // 3000 % 60 = 0 minutes, so {2, 2, 0}.
        return new int[]{minutes / 1440, minutes % 1440 / 60, minutes % 60};
    }

    public static boolean isSn(String sn) {
        return isValidSn(sn);
    }

    /** An account name that may be a phone number typed without its country code. */
    public static boolean isValidAccount(String account) {
        return isPhoneNumber(account);
    }

    public static String padTwoDigits(int value) {
        // Only values 0 to 9 are padded: 5 gives 05, 12 stays 12, and negative values are left
        // unpadded.
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }

    public static String getSafeString(String s) {
        return s == null ? "" : s;
    }

    /** The language code in the form the device's settings take: lower case, "in" as "id". */
    public static String normalizeLocale(String language) {
        if (language == null) {
            return "";
        }
        String lower = language.toLowerCase(Locale.ENGLISH);
        // Java's legacy code in for Indonesian becomes id; any other code is only lower-cased, so
        // IN gives id and EN gives en.
        return "in".equals(lower) ? "id" : lower;
    }

    /** Whether the app may show notifications (alarm push). */
    public static boolean isGranted(String feature, Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isFeatureEnabled(String feature, Context context) {
        return isGranted(feature, context);
    }

    /** A QR code of the text with the logo in its middle. */
    public static Bitmap createQrCode(String text, Bitmap logo, BarcodeFormat format, int size)
            throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII text be encoded. Level H lets roughly 30% of the modules be lost,
        // which leaves room for the logo, and a margin of 1 keeps a quiet border one module wide.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, size, size, hints);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Copies the matrix into black or white ARGB pixels, one module at a time, row by
                // row.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        if (logo != null) {
            // The logo is scaled to a fifth of the side and centred: a size of 500 gives a 100x100
            // logo drawn at (200, 200).
            int logoSize = size / 5;
            Bitmap scaled = Bitmap.createScaledBitmap(logo, logoSize, logoSize, true);
            new Canvas(bitmap).drawBitmap(scaled, (size - logoSize) / 2f, (size - logoSize) / 2f, null);
        }
        return bitmap;
    }
}
