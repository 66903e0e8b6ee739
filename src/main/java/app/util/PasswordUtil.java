/*
 * Checks device passwords, login passwords and device names against fixed rules, and tells the
 * user which rule failed through a confirm dialog. Both validate methods run the same pipeline: a
 * format regex, the ascending/descending run check, the triple-repeat check, then the
 * WeakPasswordKeywords lookup. The first failure fixes an error index, which also selects the
 * localized tip. needsPasswordModifyHint reads a per-device app version from SharedPrefs, and the
 * last methods are alternative names forwarding to these.
 */
package app.util;

import android.content.Context;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;

import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.devset.alarmtype.DialogHelper;

import java.util.regex.Pattern;

public class PasswordUtil {
    public static String stripSymbols(String orginal) {
        try {
            // Deletes every character in the ASCII and full-width punctuation class, then trims;
            // letters, digits, inner spaces, "-" and "_" survive. A null argument throws inside
            // the try and comes back as null.
            String temp = orginal.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]", "").trim();
            return temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orginal;
    }

    public static boolean hasDescendingSequence(char[] cs) {
        if (cs != null && cs.length > 0) {
            char pre = cs[0];
            // count is the length of the current run in which each char is one below the previous
            // one; "x4321" goes 1,2,3,4 and returns true at '1'.
            int count = 1;
            for (int i = 1; i < cs.length; i++) {
                if (cs[i] - pre == -1) {
                    count++;
                } else {
                    count = 1;
                }
                pre = cs[i];
                if (count >= 4) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasAscendingSequence(char[] cs) {
        if (cs != null && cs.length > 0) {
            char pre = cs[0];
            // Mirrors the descending check: four chars each one above the previous, such as "abcd"
            // or "6789", return true. Arrays shorter than four always return false.
            int count = 1;
            for (int i = 1; i < cs.length; i++) {
                if (cs[i] - pre == 1) {
                    count++;
                } else {
                    count = 1;
                }
                pre = cs[i];
                if (count >= 4) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean validateDevicePassword(Context activity, String pwd, boolean showTips) {
        int errorIndex = 0;
        String weakWord = null;
        try {
            // Requires 8 to 64 characters made only of ASCII letters and digits, with at least one
            // of each. Anything else, including a null pwd whose matcher throws, ends as error 1.
            Pattern p = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{8,64}$");
            if (p.matcher(pwd).matches()) {
                weakWord = WeakPasswordKeywords.findWeakKeyword(pwd);
                char[] pwdChars = pwd.toCharArray();
                // Only the first failing rule is kept, so "abcd1234" is reported as a sequence
                // (2). "admin7395" passes the earlier checks and becomes 4, with weakWord "admin".
                if (hasAscendingSequence(pwdChars) || hasDescendingSequence(pwdChars)) {
                    errorIndex = 2;
                } else if (hasTripleRepeat(pwdChars)) {
                    errorIndex = 3;
                } else if (!StringUtils.isStringNULL(weakWord)) {
                    errorIndex = 4;
                }
            } else {
                errorIndex = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorIndex = 1;
        }
        if (errorIndex != 0 && showTips) {
            if (activity != null) {
                String msg = FunSDK.TS("edit_dev_pwd_error");
                // Index 0 is never shown because errorIndex is non-zero here. Without the
                // localized-tips setting, every failure shows the generic format message instead.
                String[] tipsLocalized = new String[]{FunSDK.TS(""), FunSDK.TS("edit_dev_pwd_error"), FunSDK.TS("TR_Pwd_Error_Tips_2"), FunSDK.TS("TR_Pwd_Error_Tips_3"), FunSDK.TS("TR_Pwd_Error_Tips_4")};
                if (errorIndex < tipsLocalized.length && ContextUtil.isLocalizedTipsEnabled(activity)) {
                    msg = tipsLocalized[errorIndex];
                    if (errorIndex == 4) {
                        // The error-4 tip is a format string filled with the matched keyword.
                        msg = String.format(msg, new Object[]{weakWord});
                    }
                }
                DialogHelper.showSimpleConfirmDialog(activity, msg, null);
            }
        }
        return errorIndex == 0;
    }

    /**
     * Same rules and error indices as validateDevicePassword; only the generic message key differs
     * (edit_pwd_error5).
     */
    public static boolean validateLoginPassword(Context activity, String pwd, boolean showTips) {
        int errorIndex = 0;
        String weakWord = null;
        try {
            Pattern p = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{8,64}$");
            if (p.matcher(pwd).matches()) {
                weakWord = WeakPasswordKeywords.findWeakKeyword(pwd);
                char[] pwdChars = pwd.toCharArray();
                if (hasAscendingSequence(pwdChars) || hasDescendingSequence(pwdChars)) {
                    errorIndex = 2;
                } else if (hasTripleRepeat(pwdChars)) {
                    errorIndex = 3;
                } else if (!StringUtils.isStringNULL(weakWord)) {
                    errorIndex = 4;
                }
            } else {
                errorIndex = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorIndex = 1;
        }
        if (errorIndex != 0 && showTips) {
            if (activity != null) {
                String msg = FunSDK.TS("edit_pwd_error5");
                String[] tipsLocalized = new String[]{FunSDK.TS(""), FunSDK.TS("edit_pwd_error5"), FunSDK.TS("TR_Pwd_Error_Tips_2"), FunSDK.TS("TR_Pwd_Error_Tips_3"), FunSDK.TS("TR_Pwd_Error_Tips_4")};
                if (errorIndex < tipsLocalized.length && ContextUtil.isLocalizedTipsEnabled(activity)) {
                    msg = tipsLocalized[errorIndex];
                    if (errorIndex == 4) {
                        msg = String.format(msg, new Object[]{weakWord});
                    }
                }
                DialogHelper.showSimpleConfirmDialog(activity, msg, null);
            }
        }
        return errorIndex == 0;
    }

    public static boolean needsPasswordModifyHint(Context activity, String devId) {
        if (activity == null) {
            return false;
        }
        // The stored value is keyed by device id, so each device is tracked separately; a missing
        // key yields null.
        String lastVersion = SharedPrefs.getPrefs(activity).getString("need_hint_modify_dev_pwd_version" + devId, null);
        boolean result;
        // A hint is needed unless StringUtils.contrast matches the stored version with the running
        // app version.
        if (StringUtils.contrast(lastVersion, StringUtils2.getAppVersion(activity))) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * True when any character appears three times in a row: "ab111" returns at the third '1'. The
     * run resets at each change.
     */
    public static boolean hasTripleRepeat(char[] cs) {
        if (cs != null && cs.length > 0) {
            char pre = cs[0];
            int count = 1;
            for (int i = 1; i < cs.length; i++) {
                if (cs[i] == pre) {
                    count++;
                } else {
                    count = 1;
                }
                pre = cs[i];
                if (count >= 3) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isValidName(String pwd) {
        try {
            // Accepts 4 to 32 characters from the U+4E00–U+9FA5 ideograph range, ASCII letters,
            // digits and '-', but rejects all-digit names such as "123456". A null argument is
            // caught and gives false.
            return Pattern.compile("^[\\u4E00-\\u9FA5A-Za-z0-9-]{4,32}").matcher(pwd).matches() &&
                    !Pattern.compile("[0-9]+").matcher(pwd).matches();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Other names the screens use.

    public static boolean isStrongPassword(Context activity, String pwd, boolean showTips) {
        // Both of these names apply the device rules, not the login rules.
        return validateDevicePassword(activity, pwd, showTips);
    }

    public static boolean isValidPassword(Context activity, String pwd, boolean showTips) {
        return validateDevicePassword(activity, pwd, showTips);
    }

    public static boolean needCheck(Context activity, String devId) {
        return needsPasswordModifyHint(activity, devId);
    }

    public static boolean needModifyPassword(Context activity, String devId) {
        return needsPasswordModifyHint(activity, devId);
    }
}
