package com.lib;

import android.util.Log;

import com.lib.sdk.struct.StructBytes;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** Stand-in for the vendor's device SDK: the small in-memory account server. */
final class AccountServer {
    static final class Account {
        String user;
        String pwd;
        String email = "";
        String phone = "";
        final LinkedHashMap<String, byte[]> devices = new LinkedHashMap<>();
        final Set<String> wxAlarm = new HashSet<>();
    }

    static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    /** The device list of the session without an account (local or AP mode). */
    static final Account LOCAL = new Account();

    static {
        LOCAL.user = "";
        LOCAL.pwd = "";
    }
    static final Map<String, String> MASTERS = new HashMap<>();
    static final Map<String, String> CODES = new HashMap<>();
    static final Set<String> VERIFIED = new HashSet<>();
    static final Random RANDOM = new Random();
    static Account current;
    static String lastCode;

    private AccountServer() {
    }

    static String norm(String s) {
        if (s == null) {
            return "";
        }
        try {
            s = URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            // kept as given
        }
        return s.trim().toLowerCase();
    }

    private static String digits(String s) {
        return norm(s).replaceAll("[^0-9]", "");
    }

    static boolean samePhone(String a, String b) {
        String x = digits(a);
        String y = digits(b);
        return x.length() >= 5 && y.length() >= 5 && (x.endsWith(y) || y.endsWith(x));
    }

    /** The account whose user name, email or phone is the given text. */
    static Account find(String any) {
        String n = norm(any);
        if (n.isEmpty()) {
            return null;
        }
        for (Account a : ACCOUNTS.values()) {
            if (norm(a.user).equals(n) || (!a.email.isEmpty() && norm(a.email).equals(n))
                    || (!a.phone.isEmpty() && samePhone(a.phone, n))) {
                return a;
            }
        }
        return null;
    }

    static Account session() {
        return current != null ? current : LOCAL;
    }

    static String issueCode(String target) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(norm(target), code);
        VERIFIED.remove(norm(target));
        lastCode = code;
        // The code only goes to the log here and is never sent to the e-mail address or phone,
        // unlike the real account service, which delivers it to the target.
        Log.i("FunSDK", "verification code for " + target + ": " + code);
        return code;
    }

    static boolean checkCode(String target, String code) {
        String n = norm(target);
        String want = CODES.get(n);
        if (want == null) {
            for (Map.Entry<String, String> e : CODES.entrySet()) {
                if (samePhone(e.getKey(), n)) {
                    want = e.getValue();
                    n = e.getKey();
                    break;
                }
            }
        }
        if (want != null && code != null && want.equals(code.trim())) {
            VERIFIED.add(n);
            return true;
        }
        return false;
    }

    static boolean consumeVerified(String target) {
        String n = norm(target);
        for (String v : new ArrayList<>(VERIFIED)) {
            if (v.equals(n) || samePhone(v, n)) {
                VERIFIED.remove(v);
                CODES.remove(v);
                return true;
            }
        }
        return false;
    }

    static int register(String user, String pwd, String email, String phone, String target, String code) {
        if (user == null || user.trim().isEmpty() || pwd == null) {
            return EFUN_ERROR.EE_ACCOUNT_OR_PASSWORD_ERROR;
        }
        if (find(user) != null || (email != null && !email.isEmpty() && find(email) != null)
                || (phone != null && !phone.isEmpty() && find(phone) != null)) {
            return EFUN_ERROR.EE_USER_REGISTERED;
        }
        if (!checkCode(target, code)) {
            return EFUN_ERROR.EE_VERIFY_CODE_ERROR;
        }
        consumeVerified(target);
        Account a = new Account();
        a.user = user.trim();
        a.pwd = pwd;
        a.email = email == null ? "" : norm(email);
        a.phone = phone == null ? "" : norm(phone);
        ACCOUNTS.put(a.user.toLowerCase(), a);
        return 0;
    }

    static int login(String user, String pwd) {
        if (norm(user).isEmpty() && (pwd == null || pwd.isEmpty())) {
            return 0;
        }
        Account a = find(user);
        if (a == null || !a.pwd.equals(pwd)) {
            return EFUN_ERROR.EE_ACCOUNT_OR_PASSWORD_ERROR;
        }
        current = a;
        return 0;
    }

    static byte[] deviceList(Account a) {
        int size = 0;
        for (byte[] b : a.devices.values()) {
            size += b.length;
        }
        byte[] out = new byte[size];
        int pos = 0;
        for (byte[] b : a.devices.values()) {
            System.arraycopy(b, 0, out, pos, b.length);
            pos += b.length;
        }
        return out;
    }

    static int addDevice(byte[] info, String param) {
        String sn = StructBytes.toString(info);
        if (sn.isEmpty()) {
            return EFUN_ERROR.EE_DVR_CONNECT_DEVICE_ERROR;
        }
        Account a = session();
        if (a.devices.containsKey(sn)) {
            return EFUN_ERROR.EE_ADD_DEVICE_EXIST;
        }
        a.devices.put(sn, info.clone());
        if (a != LOCAL) {
            boolean master = param != null && param.contains("ma=true");
            if (master && param.contains("delOth=true")) {
                for (Account other : ACCOUNTS.values()) {
                    if (other != a) {
                        other.devices.remove(sn);
                    }
                }
            }
            if (master || !MASTERS.containsKey(sn)) {
                MASTERS.put(sn, a.user);
            }
        }
        SimDevice d = SimDevice.get(sn);
        if (d != null) {
            d.added(info);
        }
        return 0;
    }

    static int changeDevice(byte[] info) {
        String sn = StructBytes.toString(info);
        Account a = session();
        if (!a.devices.containsKey(sn)) {
            return EFUN_ERROR.EE_DEVICE_NOT_IN_ACCOUNT;
        }
        a.devices.put(sn, info.clone());
        return 0;
    }

    static int deleteDevice(String sn) {
        Account a = session();
        if (a.devices.remove(sn) == null) {
            return EFUN_ERROR.EE_DEVICE_NOT_IN_ACCOUNT;
        }
        if (a != LOCAL && a.user.equals(MASTERS.get(sn))) {
            MASTERS.remove(sn);
        }
        return 0;
    }

    static boolean isMaster(String sn) {
        Account a = session();
        return a != LOCAL && a.user.equals(MASTERS.get(sn));
    }

    static boolean isAdded(String sn) {
        for (Account a : ACCOUNTS.values()) {
            if (a.devices.containsKey(sn)) {
                return true;
            }
        }
        return LOCAL.devices.containsKey(sn);
    }

    static void cancel(Account a) {
        ACCOUNTS.remove(a.user.toLowerCase());
        for (String sn : a.devices.keySet()) {
            if (a.user.equals(MASTERS.get(sn))) {
                MASTERS.remove(sn);
            }
        }
        if (current == a) {
            current = null;
        }
    }
}
