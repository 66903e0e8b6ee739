/*
 * Stores account, WeChat, Wi-Fi and per-user passwords in shared preferences, encrypted with
 * FunSDK's AES-128 ECB calls under a random UUID key that is created once and then kept in
 * preferences. Each single-value reader first looks for a plain value under an older key. If one
 * is found, it is saved encrypted under the newer key, the old key is blanked and the plain value
 * is returned, so later reads take the decrypting path. One instance is shared through
 * getInstance.
 */
package app.cloud.flow;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.util.SharedPrefs;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;

import java.util.Map;
import java.util.UUID;

public class PasswordStore {
    public static PasswordStore instance;
    public String secretKey;

    /**
     * A null context leaves secretKey null, and getInstance keeps that instance for every later
     * call. The key is persisted so that earlier encrypted values can still be decrypted after a
     * restart; a newly generated key could not decrypt them.
     */
    public PasswordStore(Context context) {
        if (context == null) {
            return;
        }
        secretKey = SharedPrefs.getInstance(context).getString("local_pwd_secret_key", null);
        if (secretKey == null) {
            secretKey = UUID.randomUUID().toString();
            SharedPrefs.getInstance(context).putString("local_pwd_secret_key", secretKey);
        }
    }

    /**
     * Synchronized; only the context of the first call is used.
     */
    public static synchronized PasswordStore getInstance(Context context) {
        if (instance == null) {
            instance = new PasswordStore(context);
        }
        return instance;
    }

    public String decrypt(String src) {
        return FunSDK.DecAesEcb128(src, secretKey);
    }

    public String encrypt(String src) {
        return FunSDK.EncAesEcb128(src, secretKey);
    }

    /**
     * Returns the plain legacy value once, after moving it encrypted to the new key. Otherwise it
     * returns the decrypted value, or an empty string when StringUtils finds the result empty.
     */
    public String getSavedPassword(Context context) {
        if (context == null) {
            return "";
        }
        String password = SharedPrefs.getInstance(context).getString("user_password", "");
        if (!StringUtils.isStringNULL(password)) {
            saveAccountPassword(context, password);
            SharedPrefs.getInstance(context).putString("user_password", "");
            return password;
        }
        String encrypted = SharedPrefs.getInstance(context).getString("account_user_password", "");
        password = decrypt(encrypted);
        if (!StringUtils.isStringNULL(password)) {
            return password;
        }
        return "";
    }

    /**
     * Copies every entry of the old Users file into Users_new encrypted, committing each write
     * synchronously, and clears the old file only after the loop. It returns the key names of
     * Users_new, which are the user names saveUserPassword files values under; mode 0 is
     * MODE_PRIVATE.
     */
    public String[] migrateAndGetUsers(Context context) {
        SharedPreferences spOld = context.getSharedPreferences("Users", 0);
        Map<String, ?> mapAll = spOld.getAll();
        String[] userList = mapAll.keySet().toArray(new String[]{});
        SharedPreferences spNew = context.getSharedPreferences("Users_new", 0);
        if (userList.length > 0) {
            for (String s : userList) {
                spNew.edit().putString(s, encrypt(spOld.getString(s, ""))).commit();
            }
            spOld.edit().clear().apply();

        }
        Map<String, ?> mapNewAll = spNew.getAll();
        return mapNewAll.keySet().toArray(new String[]{});
    }

    /**
     * Unlike the other readers, this has no null check and no legacy step; a missing user's empty
     * default is passed to decrypt.
     */
    public String getUserPassword(Context context, String userName) {
        SharedPreferences sp = context.getSharedPreferences("Users_new", 0);
        String password = sp.getString(userName, "");
        password = decrypt(password);
        return password;
    }

    public String getWechatPassword(Context context) {
        if (context == null) {
            return "";
        }
        String password = SharedPrefs.getInstance(context).getString("user_password_wechat", "");
        if (!StringUtils.isStringNULL(password)) {
            saveWechatPassword(context, password);
            SharedPrefs.getInstance(context).putString("user_password_wechat", "");
            return password;
        }
        String encrypted = SharedPrefs.getInstance(context).getString("account_user_password_wechat", "");
        password = decrypt(encrypted);
        if (!StringUtils.isStringNULL(password)) {
            return password;
        }
        return "";
    }

    /**
     * The keys include the SSID: for ssid Home, the legacy key is wifi_pwd_Home and the encrypted
     * one is new_wifi_pwd_Home.
     */
    public String getWifiPassword(Context context, String ssid) {
        if (context == null) {
            return "";
        }
        String password = SharedPrefs.getInstance(context).getString("wifi_pwd_" + ssid, "");
        if (!StringUtils.isStringNULL(password)) {
            saveWifiPassword(context, password, ssid);
            SharedPrefs.getInstance(context).putString("wifi_pwd_" + ssid, "");
            return password;
        }
        String newKey = "new_wifi_pwd_" + ssid;
        String encrypted = SharedPrefs.getInstance(context).getString(newKey, "");
        password = decrypt(encrypted);
        if (!StringUtils.isStringNULL(password)) {
            return password;
        }
        return "";
    }

    public void saveAccountPassword(Context context, String password) {
        if (context == null) {
            return;
        }
        String encrypted = encrypt(password);
        SharedPrefs.getInstance(context).putString("account_user_password", encrypted);
    }

    /**
     * Writes asynchronously with apply, unlike the commit calls in migrateAndGetUsers.
     */
    public void saveUserPassword(Context context, String userName, String userPwd) {
        SharedPreferences sp = context.getSharedPreferences("Users_new", 0);
        sp.edit().putString(userName, encrypt(userPwd)).apply();
    }

    public void saveWechatPassword(Context context, String password) {
        if (context == null) {
            return;
        }
        String encrypted = encrypt(password);
        SharedPrefs.getInstance(context).putString("account_user_password_wechat", encrypted);
    }

    public void saveWifiPassword(Context context, String password, String ssid) {
        if (context == null) {
            return;
        }
        String encrypted = encrypt(password);
        String newKey = "new_wifi_pwd_" + ssid;
        SharedPrefs.getInstance(context).putString(newKey, encrypted);
    }

    // Other names the screens use.

    public String getPassword(Context context, String ssid) {
        return getWifiPassword(context, ssid);
    }

    public void savePassword(Context context, String password, String ssid) {
        saveWifiPassword(context, password, ssid);
    }

    /**
     * setPassword writes the account password, while getPassword and savePassword work on the
     * Wi-Fi store keyed by SSID.
     */
    public void setPassword(Context context, String password) {
        saveAccountPassword(context, password);
    }

    public void setWechatPassword(Context context, String password) {
        saveWechatPassword(context, password);
    }
}
