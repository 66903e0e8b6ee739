/*
 * Answers yes/no questions about the user's language region, the active network, installed
 * packages and screen size class. The region answers all come from the JVM default Locale rather
 * than from the passed Context, and several named variants simply return the same isDomestic
 * result. The network check uses ConnectivityManager's active network, and a null Context gives
 * false there.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * Answers questions about the user's region, the device and its network from a Context.
 */
public class ContextUtil {

    /**
     * Mainland China: Chinese language outside Taiwan and Hong Kong.
     */
    public static boolean isDomestic(Context context) {
        // The Context is not read; the answer follows Locale.getDefault(), so it changes when the
        // process default locale changes.
        Locale locale = Locale.getDefault();
        if (!"zh".equalsIgnoreCase(locale.getLanguage())) {
            return false;
        }
        String country = locale.getCountry();
        // zh_CN gives true, zh_TW, zh_HK and zh_MO give false, and plain "zh" with an empty
        // country gives true.
        return !"TW".equalsIgnoreCase(country) && !"HK".equalsIgnoreCase(country) && !"MO".equalsIgnoreCase(country);
    }

    /**
     * prefersPhoneBinding, isPhoneFirst and isPhoneOnly all return exactly isDomestic, so they
     * cannot differ from each other.
     */
    public static boolean prefersPhoneBinding(Context context) {
        return isDomestic(context);
    }

    public static boolean isPhoneFirst(Context context) {
        return isDomestic(context);
    }

    public static boolean isPhoneOnly(Context context) {
        return isDomestic(context);
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // isConnected reports that the link is up, not that the internet is reachable through it.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * The detailed password tips are translated for Chinese and English only.
     */
    public static boolean isLocalizedTipsEnabled(Context context) {
        String language = Locale.getDefault().getLanguage();
        // Only the language is checked, so zh_TW and en_GB both qualify.
        return "zh".equalsIgnoreCase(language) || "en".equalsIgnoreCase(language);
    }

    public static boolean isWeChatInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Flag 0 asks for no extra package details; the call only serves to throw
            // NameNotFoundException when the package is absent.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isTablet(Context context) {
        // Masking keeps only the size bits; large and xlarge screens count as tablets, small and
        // normal do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
