/*
 * Provides helpers for the privacy flow: building policy and terms addresses with query
 * parameters, opening system settings screens, checking whether this app is an enabled
 * notification listener, and storing the user's privacy consent in SharedPrefs under one key. The
 * settings openers add FLAG_ACTIVITY_NEW_TASK so they can start from a non-activity context, and
 * they catch launch failures rather than throwing.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 *
 * 敏感权限检测工具类
 *
 */
public class PrivacyUtils {

    /**
     *
     * 获取隐私政策链接
     *
     * @param context
     * @return
     */
    public static String getPrivacyUrl(Context context){
        // A null context gets the bare base address. Otherwise the parameters are appended in
        // insertion order (pkg, os, lan, type, tm), with tm the current time in whole seconds, and
        // any failure while building falls back to the bare base address.
        if(context == null){
            return "https://privacy-portal.example/app";
        }
        String baseUrl = "https://privacy-portal.example/app";
        try {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("pkg", StringUtils2.getPackageName(context));
            params.put("os", "android");
            params.put("lan", StringUtils2.getLanguage());
            params.put("type","privacy");
            params.put("tm", System.currentTimeMillis() / 1000 + "");
            baseUrl = StringUtils2.buildUrl(baseUrl, params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return baseUrl;
    }

    /**
     *
     * 获取用户服务条款链接
     *
     * @param context
     * @return
     */
    public static String getProtocolUrl(Context context){
        // Built the same way as getPrivacyUrl, differing only in type=protocol.
        if(context == null){
            return "https://privacy-portal.example/app";
        }
        String baseUrl = "https://privacy-portal.example/app";
        try {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("pkg", StringUtils2.getPackageName(context));
            params.put("os", "android");
            params.put("lan", StringUtils2.getLanguage());
            params.put("type","protocol");
            params.put("tm", System.currentTimeMillis() / 1000 + "");
            baseUrl = StringUtils2.buildUrl(baseUrl, params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return baseUrl;
    }


    /**
     *
     * 打开系统设置
     *
     * @param context
     */
    public static void openSystemSettings(Context context){
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     *
     * 打开通知栏权限设置
     *
     * @param context
     * @return  true: 跳转成功  false: 跳转失败
     */
    public static boolean openNotificationAccessSettings(Context context){
        if(context == null){
            return false;
        }
        try {
            // Tries the notification-listener settings action first. Only an
            // ActivityNotFoundException triggers the fallback, which launches the settings app's
            // access screen by explicit component plus fragment extra, and false is returned only
            // if that also fails.
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.android.settings","com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                context.startActivity(intent);
                return true;
            }catch (Exception ex){
                ex.printStackTrace();
                return false;
            }
        }
    }

    /**
     * 判断是否同意过隐私政策
     * @param context
     */
    public static boolean isPrivacyAgreed(Context context){
        if(context == null){
            return false;
        }
        // Defaults to false when the flag has never been written.
        return SharedPrefs.getInstance(context).getBoolean("is_agree_app_privacy",false);
    }


    /**
     * 判断通知栏权限是否开启
     * @param context
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        String pkgName = StringUtils2.getPackageName(context);
        // The secure setting holds the enabled listener components as one string; the check is a
        // substring match on the package name, and a null setting means false.
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(pkgName);
        }
        return false;
    }

    /**
     * 设置是否同意过隐私政策
     * @param context
     */
    public static void setPrivacyAgreed(Context context,boolean agreed){
        if(context == null){
            return;
        }
        SharedPrefs.getInstance(context).putBoolean("is_agree_app_privacy",agreed);
    }


    /** Opens this app's notification settings (to allow alarm notifications). */
    public static void openNotificationSettings(Context context) {
        try {
            // Passes this package through EXTRA_APP_PACKAGE so the screen opens on this app's own
            // notification settings; a missing activity on older systems is caught and printed.
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
