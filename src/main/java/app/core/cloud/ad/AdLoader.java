/*
 * Answers every ad query with no ad while keeping the user's ad switch. fetch reports NONE through
 * its listener, isAdAvailable is false and showStartAd does nothing. The switch is a boolean in
 * SharedPrefs under KEY_AD_SWITCH.
 */
package app.core.cloud.ad;

import android.app.Activity;
import android.content.Context;

import app.base.util.SharedPrefs;

/**
 * Stand-in for the ad service: it never has an ad to show. The user's ad switch is kept.
 */
public class AdLoader {
    public static final String KEY_AD_SWITCH = "ad_switch_on";

    public enum AdType {
        NONE, SPLASH
    }

    public enum AdSource {
        NONE, AD_XM
    }

    public interface AdLoadListener {
        void onLoad(boolean can, AdType type, AdSource source);
    }

    public final Activity activity;

    public AdLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * The listener is called at once on the caller's thread with can false; a null listener is
     * ignored.
     */
    public void fetch(AdLoadListener listener) {
        if (listener != null) {
            listener.onLoad(false, AdType.NONE, AdSource.NONE);
        }
    }

    public static void showStartAd(Context context) {
    }

    public static boolean isAdAvailable(Context context) {
        return false;
    }

    public static boolean isAdSwitchOn(Context context) {
        // Reads false until setAdSwitchOn has stored a value.
        return SharedPrefs.getInstance(context).getBoolean(KEY_AD_SWITCH, false);
    }

    public static void setAdSwitchOn(Context context, boolean on) {
        SharedPrefs.getInstance(context).putBoolean(KEY_AD_SWITCH, on);
    }
}
