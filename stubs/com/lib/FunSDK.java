package com.lib;

import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_SearchByTime;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_SearchByTimeResult;
import com.lib.sdk.struct.H264_DVR_TIME;
import com.lib.sdk.struct.StructBytes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the vendor's device SDK: the calls of the app. Answers come later on the main
 * looper; the account server is {@link AccountServer}, the devices are {@link SimDevice}s, and no
 * media is decoded.
 */
public class FunSDK {
    private static final String TAG = "FunSDK";
    private static final Map<String, String> LANGUAGE = new HashMap<>();
    private static final Map<Integer, String> STR_ATTRS = new HashMap<>();
    private static final Map<Integer, Integer> INT_ATTRS = new HashMap<>();
    private static final Map<String, String> LOCAL_PWD = new HashMap<>();
    /** Open media and download handles: handle -> {user, device, file path}. */
    private static final Map<Integer, Object[]> MEDIA = new HashMap<>();
    private static final Map<Integer, String> USER_DEVICE = new HashMap<>();
    /** Play position (ms) that a seek last moved a device record stream to: handle -> position. */
    private static final Map<Integer, Long> PLAY_AT = new HashMap<>();
    private static int nextHandle = 0x1000;

    // ---- handles, language, attributes ----

    public static int RegUser(IFunSDKResult result) {
        return Engine.register(result);
    }

    public static int GetId(int id, IFunSDKResult result) {
        return Engine.getId(id, result);
    }

    public static void UnRegUser(int id) {
        Engine.unregister(id);
    }

    public static String TS(String key) {
        synchronized (LANGUAGE) {
            String v = LANGUAGE.get(key);
            return v != null ? v : key;
        }
    }

    /** Loads a language file of "key=value" lines from the assets; a missing file leaves the keys. */
    public static int InitLanguage(AssetManager assets, String path) {
        Map<String, String> map = new HashMap<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(assets.open(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    map.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim().replace("\\n", "\n"));
                }
            }
        } catch (Exception e) {
            return -1;
        }
        synchronized (LANGUAGE) {
            LANGUAGE.clear();
            LANGUAGE.putAll(map);
        }
        return 0;
    }

    /** The code issued last by the account server (for registration, reset or binding). */
    public static String stubLastVerifyCode() {
        return AccountServer.lastCode;
    }

    /** The e-mail and the phone bound to the account logged in, {email, phone}, empty where none is. */
    public static String[] stubAccountBindings() {
        AccountServer.Account a = AccountServer.current;
        return a == null ? new String[]{"", ""} : new String[]{a.email, a.phone};
    }

    /**
     * Does nothing and returns 0 in this stub, unlike the SDK, which initializes its native
     * library here.
     */
    public static int Init(int type, byte[] param) {
        return 0;
    }

    public static void SetApplication(Application app) {
    }

    /** The log file that LogInit names; Log appends each text to it as a ">>" entry. */
    private static String logFile;

    public static int LogInit(int type, String server, int port, String file, int level) {
        logFile = file;
        return 0;
    }

    public static void Log(String text) {
        Log.i(TAG, text);
        if (logFile != null) {
            try (FileOutputStream out = new FileOutputStream(logFile, true)) {
                out.write((">>" + text + "\n").getBytes("GBK"));
            } catch (Exception e) {
                Log.w(TAG, "log not written: " + e);
            }
        }
    }

    public static int MyInitNetSDK() {
        return 0;
    }

    public static int MyUnInitNetSDK() {
        return 0;
    }

    public static int MyUnInitNetSDK(String name) {
        return 0;
    }

    /**
     * The server address and port are ignored in this stub, unlike the SDK, which connects to that
     * server. Account calls are answered from the in-memory AccountServer instead.
     */
    public static int SysInitNet(String server, int port) {
        return 0;
    }

    public static int SysInitLocal(String path) {
        AccountServer.current = null;
        return 0;
    }

    public static int SysInitAsAPModle(String path) {
        AccountServer.current = null;
        return 0;
    }

    public static int XMCloundPlatformInit(String uuid, String key, String secret, int moveCard) {
        ShareServer.start(uuid, key, secret, moveCard);
        return 0;
    }

    public static void SetFunStrAttr(int attr, String value) {
        STR_ATTRS.put(attr, value);
    }

    public static void SetFunIntAttr(int attr, int value) {
        INT_ATTRS.put(attr, value);
    }

    /** Attribute 12 is the user id of the logged-in account. */
    public static String GetFunStrAttr(int attr) {
        if (attr == 12) {
            return AccountServer.current != null ? AccountServer.current.user : "";
        }
        String v = STR_ATTRS.get(attr);
        return v != null ? v : "";
    }

    public static int SetIntAttr(int handle, int attr, int value) {
        return 0;
    }

    public static int GetIntAttr(int handle, int attr) {
        return 0;
    }

    /** Attribute 10008: the picture size of a player, width and height as two ints. */
    public static int GetAttr(int handle, int attr, byte[] out) {
        // The size is always 1280 by 720 here, whatever the handle plays, unlike the SDK, which
        // reports the size of the picture it actually decodes.
        if (attr == 10008 && out != null && out.length >= 8) {
            System.arraycopy(le(1280), 0, out, 0, 4);
            System.arraycopy(le(720), 0, out, 4, 4);
        }
        return 0;
    }

    private static byte[] le(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    // ---- account server ----

    private static void answer(int user, int what, int result, String str, byte[] data, int seq) {
        Engine.post(user, what, result, 0, str, data, seq);
    }

    private static byte[] utf8(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }

    public static void SysGetDevList(int user, String name, String pwd, int seq) {
        int r = AccountServer.login(name, pwd);
        AccountServer.Account a = AccountServer.session();
        answer(user, 5000, r < 0 ? r : a.devices.size(), r < 0 ? name : a.user, r < 0 ? null : AccountServer.deviceList(a), seq);
    }

    public static void SysGetDevListEx(int user, String name, String token, int type, int seq) {
        answer(user, 5000, EFUN_ERROR.EE_FUNCTION_NOT_AVAILABLE, name, null, seq);
    }

    public static void SysBindingAccount(int user, String name, String pwd, int seq) {
        answer(user, 8504, EFUN_ERROR.EE_FUNCTION_NOT_AVAILABLE, name, null, seq);
    }

    public static void SysLogout(int user, int seq) {
        AccountServer.current = null;
        answer(user, 5061, 0, "", null, seq);
    }

    public static void XMVideoLogout(int user, int seq) {
    }

    public static int SysAddDevByFile(int user, String path, int seq) {
        return 0;
    }

    public static void SysAddDevice(int user, byte[] info, String param, String param2, int seq) {
        int r = info == null ? EFUN_ERROR.EE_DVR_CONNECT_DEVICE_ERROR : AccountServer.addDevice(info, param);
        answer(user, 5004, r, info == null ? "" : StructBytes.toString(info), info == null ? null : utf8(StructBytes.toString(info)), seq);
    }

    public static void SysChangeDevInfo(int user, byte[] info, String param, String param2, int seq) {
        int r = info == null ? EFUN_ERROR.EE_DEVICE_NOT_IN_ACCOUNT : AccountServer.changeDevice(info);
        answer(user, 5005, r, info == null ? "" : StructBytes.toString(info), info, seq);
    }

    public static void SysDeleteDev(int user, String devId, String param, String param2, int seq) {
        answer(user, 5006, AccountServer.deleteDevice(devId), devId, null, seq);
    }

    /** Answers 5009 for each device of the ';'-separated list: arg1 1 online. */
    public static void SysGetDevState(int user, String devIds, int seq) {
        for (String id : devIds.split(";")) {
            if (!id.trim().isEmpty()) {
                answer(user, 5009, SimDevice.find(id.trim()) != null ? 1 : 0, id.trim(), null, seq);
            }
        }
    }

    /** A device shared with the user: its login is kept on this phone, not in the account's devices. */
    public static void SetDevInfoByShared(byte[] info, int a, int b, String param) {
        SDBDeviceInfo dev = new SDBDeviceInfo();
        StructBytes.fromBytes(dev, info, 0);
        DevSetLocalPwd(dev.getSN(), StructBytes.toString(dev.st_4_loginName), StructBytes.toString(dev.st_5_loginPsw));
    }

    public static void DeleteDevInfoByShared(String devId) {
        LOCAL_PWD.remove(devKey(devId));
    }

    public static void SysSendEmailCode(int user, String email, int seq) {
        sendCode(user, 5041, email, AccountServer.find(email) == null ? 0 : EFUN_ERROR.EE_USER_REGISTERED, seq);
    }

    /** Registration ("re"), password reset ("fp") or binding ("bin") code for a phone number. */
    public static void SysSendGlobalPhoneCode(int user, String phone, String type, int seq) {
        int r = 0;
        if ("re".equals(type) && AccountServer.find(phone) != null) {
            r = EFUN_ERROR.EE_USER_REGISTERED;
        } else if ("fp".equals(type) && AccountServer.find(phone) == null) {
            r = EFUN_ERROR.EE_USER_NOT_EXIST;
        }
        sendCode(user, 5082, phone, r, seq);
    }

    public static void SysSendCodeForEmail(int user, String email, int seq) {
        sendCode(user, 5043, email, AccountServer.find(email) == null ? EFUN_ERROR.EE_USER_NOT_EXIST : 0, seq);
    }

    public static void SysForgetPwdXM(int user, String account, int seq) {
        sendCode(user, 5014, account, AccountServer.find(account) == null ? EFUN_ERROR.EE_USER_NOT_EXIST : 0, seq);
    }

    public static void SysSendBindingPhoneCode(int user, String phone, String name, String pwd, int seq) {
        sendCode(user, 5050, phone, bindingCheck(name, pwd, phone), seq);
    }

    public static void SysSendBindingEmailCode(int user, String email, String name, String pwd, int seq) {
        sendCode(user, 5054, email, bindingCheck(name, pwd, email), seq);
    }

    private static int bindingCheck(String name, String pwd, String target) {
        AccountServer.Account a = AccountServer.find(name);
        if (a == null || (pwd != null && !pwd.isEmpty() && !a.pwd.equals(pwd) && a != AccountServer.current)) {
            return EFUN_ERROR.EE_ACCOUNT_OR_PASSWORD_ERROR;
        }
        AccountServer.Account other = AccountServer.find(target);
        return other != null && other != a ? EFUN_ERROR.EE_USER_REGISTERED : 0;
    }

    private static void sendCode(int user, int what, String target, int result, int seq) {
        if (result >= 0) {
            AccountServer.issueCode(target);
        }
        answer(user, what, result, target, utf8(target), seq);
    }

    public static void SysRegisteByEmail(int user, String name, String pwd, String email, String code, int seq) {
        answer(user, 5042, AccountServer.register(name, pwd, email, "", email, code), name, null, seq);
    }

    public static void SysRegUserToXM(int user, String name, String pwd, String code, String phone, int seq) {
        answer(user, 5011, AccountServer.register(name, pwd, "", phone, phone, code), name, null, seq);
    }

    public static void SysCheckCodeForEmail(int user, String email, String code, int seq) {
        boolean ok = AccountServer.checkCode(email, code);
        answer(user, 5044, ok ? 0 : EFUN_ERROR.EE_VERIFY_CODE_ERROR, ok ? resetUser(email) : email, null, seq);
    }

    public static void CheckResetCodeXM(int user, String phone, String code, int seq) {
        boolean ok = AccountServer.checkCode(phone, code);
        answer(user, 5015, ok ? 0 : EFUN_ERROR.EE_VERIFY_CODE_ERROR, ok ? resetUser(phone) : phone, null, seq);
    }

    /** A passed reset code's answer: {"data":{"data":user name of the account}}. */
    private static String resetUser(String target) {
        AccountServer.Account a = AccountServer.find(target);
        JSONObject inner = new JSONObject();
        inner.put("data", a == null ? "" : a.user);
        JSONObject root = new JSONObject();
        root.put("data", inner);
        return root.toJSONString();
    }

    public static void SysChangePwdByEmail(int user, String email, String newPwd, int seq) {
        answer(user, 5045, resetPassword(email, newPwd), email, null, seq);
    }

    public static void ResetPwdXM(int user, String phone, String newPwd, int seq) {
        answer(user, 5016, resetPassword(phone, newPwd), phone, null, seq);
    }

    private static int resetPassword(String target, String newPwd) {
        AccountServer.Account a = AccountServer.find(target);
        if (a == null) {
            return EFUN_ERROR.EE_USER_NOT_EXIST;
        }
        if (!AccountServer.consumeVerified(target)) {
            return EFUN_ERROR.EE_VERIFY_CODE_ERROR;
        }
        a.pwd = newPwd;
        return 0;
    }

    public static void SysEditPwdXM(int user, String name, String oldPwd, String newPwd, int seq) {
        AccountServer.Account a = AccountServer.find(name);
        int r = EFUN_ERROR.EE_ACCOUNT_OR_PASSWORD_ERROR;
        if (a != null && a.pwd.equals(oldPwd)) {
            a.pwd = newPwd;
            r = 0;
        }
        answer(user, 5013, r, name, null, seq);
    }

    public static void SysBindingPhone(int user, String name, String pwd, String phone, String code, int seq) {
        int r = bind(name, pwd, phone, code, false);
        answer(user, 5051, r, phone, null, seq);
    }

    public static void SysBindingEmail(int user, String name, String pwd, String email, String code, int seq) {
        int r = bind(name, pwd, email, code, true);
        answer(user, 5055, r, email, null, seq);
    }

    private static int bind(String name, String pwd, String target, String code, boolean email) {
        int r = bindingCheck(name, pwd, target);
        if (r < 0) {
            return r;
        }
        if (!AccountServer.checkCode(target, code)) {
            return EFUN_ERROR.EE_VERIFY_CODE_ERROR;
        }
        AccountServer.consumeVerified(target);
        AccountServer.Account a = AccountServer.find(name);
        if (email) {
            a.email = AccountServer.norm(target);
        } else {
            a.phone = AccountServer.norm(target);
        }
        return 0;
    }

    public static void SysCheckUserRegiste(int user, String name, int seq) {
        answer(user, 5046, AccountServer.find(name) != null ? EFUN_ERROR.EE_USERNAME_TAKEN : 0, name, null, seq);
    }

    public static void SysModifyUserName(int user, String newName, int seq) {
        AccountServer.Account a = AccountServer.current;
        int r = a == null ? EFUN_ERROR.EE_NOT_LOGGED_IN
                : AccountServer.find(newName) != null ? EFUN_ERROR.EE_USERNAME_TAKEN : 0;
        if (r == 0) {
            AccountServer.ACCOUNTS.remove(a.user.toLowerCase());
            for (Map.Entry<String, String> e : AccountServer.MASTERS.entrySet()) {
                if (e.getValue().equals(a.user)) {
                    e.setValue(newName);
                }
            }
            a.user = newName;
            AccountServer.ACCOUNTS.put(newName.toLowerCase(), a);
        }
        answer(user, 5070, r, newName, null, seq);
    }

    /**
     * An empty password sends a code to the account's e-mail (else phone, else user name) and answers -604302
     * with where it went; that code then cancels the account.
     */
    public static void SysCancellationAccount(int user, String pwd, int seq) {
        AccountServer.Account a = AccountServer.current;
        String sentTo = a == null ? "" : !a.email.isEmpty() ? a.email : !a.phone.isEmpty() ? a.phone : a.user;
        int r;
        if (a == null) {
            r = EFUN_ERROR.EE_NOT_LOGGED_IN;
        } else if (pwd == null || pwd.isEmpty()) {
            AccountServer.issueCode(sentTo);
            r = EFUN_ERROR.EE_CANCELLATION_NEED_PASSWORD;
        } else if (!AccountServer.checkCode(sentTo, pwd)) {
            r = EFUN_ERROR.EE_VERIFY_CODE_ERROR;
        } else {
            AccountServer.consumeVerified(sentTo);
            AccountServer.cancel(a);
            r = 0;
        }
        answer(user, 5075, r, r == EFUN_ERROR.EE_CANCELLATION_NEED_PASSWORD ? sentTo : a == null ? "" : a.user, null, seq);
    }

    public static void SysGetPhoneSupportAreaCode(int user, int seq) {
        answer(user, 5081, 0, "[{\"countryNum\":\"+1\",\"phoneNumberRule\":\"^\\\\d{10}$\",\"defalutCountry\":true},"
                + "{\"countryNum\":\"+44\",\"phoneNumberRule\":\"^\\\\d{10}$\",\"defalutCountry\":false}]", null, seq);
    }

    public static void SysSetDevMasterAccount(int user, String devId, String userId, int seq) {
        int r = AccountServer.find(userId) == null ? EFUN_ERROR.EE_USER_NOT_EXIST : 0;
        if (r == 0) {
            AccountServer.MASTERS.put(devId, AccountServer.find(userId).user);
        }
        answer(user, 5069, r, devId, null, seq);
    }

    public static void SysIsDevMasterAccountFromServer(int user, String devId, int seq) {
        int r = !AccountServer.session().devices.containsKey(devId) ? EFUN_ERROR.EE_DEVICE_NOT_IN_ACCOUNT
                : AccountServer.isMaster(devId) ? 1 : 0;
        answer(user, 5072, r, devId, null, seq);
    }

    public static int SysDevIsMasterAccount(String devId) {
        return AccountServer.isMaster(devId) ? 1 : 0;
    }

    /** The other accounts that hold the device (the caller adds its own): {"data":[{"a":id,"b":name,"c":master}]}. */
    public static void SysGetDevUserInfo(int user, String devId, int seq) {
        JSONArray list = new JSONArray();
        for (AccountServer.Account a : AccountServer.ACCOUNTS.values()) {
            if (a.devices.containsKey(devId) && a != AccountServer.session()) {
                JSONObject o = new JSONObject(true);
                o.put("a", a.user);
                o.put("b", a.user);
                o.put("c", a.user.equals(AccountServer.MASTERS.get(devId)));
                list.add(o);
            }
        }
        JSONObject root = new JSONObject();
        root.put("data", list);
        answer(user, 5068, 0, root.toJSONString(), null, seq);
    }

    /**
     * The cloud service abilities of a device: cloud storage and the ext.aliele service are
     * supported and not opened, cellular data only on a device with a 4G module, the cloud
     * service (xmc.service) only on a device that the account owns; nothing is paid.
     */
    public static int SysGetDevAbilitySetFromServer(int user, String json, int seq) {
        String sn = "";
        try {
            JSONObject o = JSON.parseObject(json);
            sn = o.getString("sn") != null ? o.getString("sn") : o.getString("SN") != null ? o.getString("SN") : "";
        } catch (Exception e) {
            // no serial
        }
        SimDevice d = SimDevice.find(sn);
        JSONObject caps = new JSONObject(true);
        if (d != null) {
            boolean cellular = d.ability("NetServerFunction/Net4GSignalLevel") == 1;
            for (String service : new String[]{"xmc.service", "xmc.css.vid", "net.cellular", "ext.aliele"}) {
                caps.put(service + ".support", "xmc.service".equals(service) ? AccountServer.isMaster(sn)
                        : !"net.cellular".equals(service) || cellular);
                caps.put(service + ".enable", false);
                caps.put(service + ".normal", false);
                caps.put(service + ".expirationtime", 0);
            }
        }
        answer(user, 5073, 0, caps.toJSONString(), utf8(sn), seq);
        return 0;
    }

    public static void SysOpenWXAlarmListen(int user, String devId, int seq) {
        AccountServer.session().wxAlarm.add(devId);
        answer(user, 5064, 0, devId, null, seq);
    }

    public static void SysCloseWXAlarmListen(int user, String devId, int seq) {
        AccountServer.session().wxAlarm.remove(devId);
        answer(user, 5065, 0, devId, null, seq);
    }

    /** arg1 0 when the push listen is open, -604600 when it is not. */
    public static void SysWXAlarmStateCheck(int user, String devId, int seq) {
        answer(user, 5066, AccountServer.session().wxAlarm.contains(devId) ? 0 : EFUN_ERROR.EE_ALARM_LISTEN_NOT_OPEN, devId, null, seq);
    }

    public static void SysThirdPartyAlarmStateCheck(int user, String devId, String platform, int seq) {
        answer(user, 5083, 0, "{\"data\":\"\"}", null, seq);
    }

    public static void SysThirdPartyOpenAlarmListen(int user, String devId, String platform, int seq) {
        answer(user, 5085, EFUN_ERROR.EE_FUNCTION_NOT_AVAILABLE, devId, null, seq);
    }

    public static void SysThirdPartyCloseAlarmListen(int user, String devId, String platform, int seq) {
        answer(user, 5084, 0, devId, null, seq);
    }

    // ---- devices ----

    public static void DevSetLocalPwd(String devId, String user, String pwd) {
        LOCAL_PWD.put(devKey(devId), pwd == null ? "" : pwd);
    }

    public static String DevGetLocalPwd(String devId) {
        String p = LOCAL_PWD.get(devKey(devId));
        return p == null ? "" : p;
    }

    private static String devKey(String devId) {
        SimDevice d = SimDevice.find(devId);
        return d != null ? d.sn : String.valueOf(devId);
    }

    public static String DevMD5Encrypt(String pwd) {
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(utf8(pwd == null ? "" : pwd));
            StringBuilder sb = new StringBuilder();
            for (byte b : md) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The device, when it exists and the local password opens it; else the error code as a negative Integer. */
    private static Object open(int user, String devId) {
        SimDevice d = SimDevice.find(devId);
        if (d == null) {
            return EFUN_ERROR.EE_DVR_CONNECT_DEVICE_ERROR;
        }
        USER_DEVICE.put(user, d.sn);
        if (!d.passwordMd5.equals(DevMD5Encrypt(DevGetLocalPwd(d.sn)))) {
            return EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID;
        }
        return d;
    }

    /**
     * Empty in this stub, so no device connection is closed, unlike the SDK, which logs out of the
     * device.
     */
    public static void DevLogout(int user, String devId, int seq) {
    }

    public static void DevGetConfigByJson(int user, String devId, String name, int size, int channel, int timeout, int seq) {
        Object d = open(user, devId);
        String full = SimDevice.fullName(name, channel);
        if (d instanceof SimDevice) {
            answer(user, 5128, 0, name, utf8(((SimDevice) d).answer(full)), seq);
        } else {
            answer(user, 5128, (Integer) d, name, null, seq);
        }
    }

    public static void DevGetConfigJson(int user, String devId, String name, int channel, int cmd, String json, int size, int timeout, int seq) {
        DevGetConfigByJson(user, devId, name, size, channel, timeout, seq);
    }

    public static void DevSetConfigByJson(int user, String devId, String name, String json, int channel, int timeout, int seq) {
        Object o = open(user, devId);
        int r = o instanceof Integer ? (Integer) o : 0;
        if (o instanceof SimDevice) {
            r = setConfig((SimDevice) o, name, json, channel);
        }
        answer(user, 5129, r, name, r < 0 ? null : utf8(reply(name, null)), seq);
    }

    private static int setConfig(SimDevice d, String name, String json, int channel) {
        JSONObject o = null;
        try {
            Object parsed = JSON.parse(json);
            o = parsed instanceof JSONObject ? (JSONObject) parsed : null;
        } catch (Exception e) {
            return EFUN_ERROR.EE_FUNCTION_NOT_AVAILABLE;
        }
        switch (name) {
            case "ModifyPassword":
                if (o == null || !d.passwordMd5.equals(o.getString("PassWord")) || o.getString("NewPassWord") == null) {
                    return EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID;
                }
                d.passwordMd5 = o.getString("NewPassWord");
                return 0;
            case "OPTimeSetting":
                if (o != null) {
                    d.setTime(o.getString("OPTimeSetting"));
                }
                return 0;
            case "OPDefaultConfig":
                d.factoryReset();
                return 0;
            case "OPStorageManager":
                JSONObject op = o == null ? null : o.getJSONObject("OPStorageManager");
                op = op == null ? o : op;
                if (op != null && "Clear".equals(op.getString("Action"))) {
                    d.clearStorage(op.getIntValue("PartNo"));
                }
                return 0;
            case "MessagePushAuth":
                pushAuth(d, o == null || o.getJSONObject(name) == null ? o : o.getJSONObject(name));
                return 0;
            default:
                d.storeJson(name, channel, json);
                return 0;
        }
    }

    /** MessagePushAuth: the push flag of a user of the lock's DoorLockAuthManage, found by lock, open type, role and serial. */
    private static void pushAuth(SimDevice d, JSONObject auth) {
        Object all = d.config("DoorLockAuthManage");
        if (auth == null || !(all instanceof JSONArray)) {
            return;
        }
        String[] managers = {"PassWdManger", "FingerManger", "CardManger"};
        String[] roles = {"Admin", "General", "Guest", "Temporary", "Force"};
        int type = auth.getIntValue("DoorLockOpenType");
        int role = auth.getIntValue("DoorLockUserType");
        for (Object o : (JSONArray) all) {
            JSONObject lock = o instanceof JSONObject ? (JSONObject) o : new JSONObject();
            JSONObject manager = type >= 0 && type < managers.length ? lock.getJSONObject(managers[type]) : null;
            JSONArray users = manager == null || role < 0 || role >= roles.length ? null : manager.getJSONArray(roles[role]);
            if (users == null || !String.valueOf(lock.getString("DoorLockID")).equals(auth.getString("DoorLockID"))) {
                continue;
            }
            for (Object u : users) {
                if (u instanceof JSONObject && String.valueOf(((JSONObject) u).getString("Serial")).equals(auth.getString("DoorLockUserId"))) {
                    ((JSONObject) u).put("MessagePushEnable", auth.getBooleanValue("MessagePushEnable"));
                }
            }
        }
    }

    public static void DevCmdGeneral(int user, String devId, int cmdReq, String cmd, int isBinary, int timeout, byte[] data, int len, int seq) {
        Object o = open(user, devId);
        if (!(o instanceof SimDevice)) {
            answer(user, 5131, (Integer) o, cmd, null, seq);
            return;
        }
        SimDevice d = (SimDevice) o;
        String text = data == null ? null : new String(data, StandardCharsets.UTF_8).trim();
        JSONObject in = null;
        try {
            Object parsed = text == null || text.isEmpty() ? null : JSON.parse(text);
            in = parsed instanceof JSONObject ? (JSONObject) parsed : null;
        } catch (Exception e) {
            // binary data
        }
        String reply = command(d, cmdReq, cmd, in, text);
        answer(user, 5131, 0, cmd, utf8(reply), seq);
    }

    private static String reply(String name, Object value) {
        JSONObject o = new JSONObject(true);
        o.put("Name", name);
        o.put("Ret", 100);
        if (value != null) {
            o.put(name, value);
        }
        return o.toJSONString();
    }

    private static String command(SimDevice d, int cmdReq, String cmd, JSONObject in, String text) {
        switch (cmdReq) {
            case 1040:
            case 1046:
                if ("NetWork.RemoteDeviceV3".equals(cmd) && in != null && in.getString("Name") != null) {
                    // deleting a channel's remote device empties its slot
                    String name = in.getString("Name");
                    d.unpair(name.matches(".*\\.\\[\\d+\\]$") ? Integer.parseInt(name.replaceAll(".*\\.\\[(\\d+)\\]$", "$1")) : -1);
                }
                if (text != null) {
                    d.storeJson(cmd, -1, text);
                }
                return reply(cmd, null);
            case 1042:
                return d.answer(in != null && in.getString("Name") != null ? in.getString("Name") : cmd);
            case 1048:
                if (text != null) {
                    d.storeJson(cmd, -1, text);
                    return reply(cmd, null);
                }
                return d.answer(cmd);
            case 1050:
                return reply(cmd, null);
            case 1400:
                d.ptz(in == null ? null : in.getJSONObject("OPPTZControl"));
                return reply(cmd, null);
            case 1446:
                return reply(cmd, calendar(d, in == null ? null : in.getJSONObject(cmd)));
            case 1450:
                if ("OPWirelessPairing".equals(cmd) && in != null && in.getJSONObject(cmd) != null
                        && "Start".equals(in.getJSONObject(cmd).getString("Action"))) {
                    d.pair();
                }
                return reply(cmd, null);
            case 1452:
                return reply("OPTimeQuery", d.time());
            case 2046:
                return consumer(d, cmd, in);
            default:
                return d.answer(cmd);
        }
    }

    /** Days of the month that hold records: {"Mask":bits}, bit 0 the first day. */
    private static JSONObject calendar(SimDevice d, JSONObject req) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(d.now());
        if (req != null && req.containsKey("Year")) {
            c.set(Calendar.YEAR, req.getIntValue("Year"));
            c.set(Calendar.MONTH, req.getIntValue("Month") - 1);
        }
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long from = c.getTimeInMillis();
        c.add(Calendar.MONTH, 1);
        long mask = 0;
        Calendar k = Calendar.getInstance();
        for (long start : d.clips(from, c.getTimeInMillis() - 1)) {
            k.setTimeInMillis(start);
            mask |= 1L << (k.get(Calendar.DAY_OF_MONTH) - 1);
        }
        JSONObject o = new JSONObject(true);
        o.put("Mask", mask);
        return o;
    }

    /** The consumer and door lock commands (OPConsumerProCmd, OPDoorLockProCmd). */
    private static String consumer(SimDevice d, String cmd, JSONObject in) {
        JSONObject p = in == null ? null
                : in.getJSONObject("OPDoorLockProCmd") != null ? in.getJSONObject("OPDoorLockProCmd")
                : in.getJSONObject("OPConsumerProCmd");
        String arg1 = p == null ? "" : p.getString("Arg1");
        if ("GetLinkState".equals(cmd)) {
            JSONObject o = new JSONObject(true);
            o.put("DevID", arg1);
            o.put("LinkState", 1);
            return reply(cmd, o);
        }
        if ("GetAllDevList".equals(cmd)) {
            return reply(cmd, d.ability("OtherFunction/SupportDoorLock") == 1 ? d.lockList() : d.sensorList());
        }
        if ("StartAddDev".equals(cmd)) {
            return reply(cmd, d.addSubDevice(in != null && in.getJSONObject("OPDoorLockProCmd") != null));
        }
        if ("DeleteDev".equals(cmd)) {
            d.removeSubDevice(arg1);
            return reply(cmd, null);
        }
        if ("ChangeDevName".equals(cmd)) {
            d.renameSubDevice(arg1, p.getString("Arg2"));
            return reply(cmd, null);
        }
        if (cmd.startsWith("Get") || cmd.startsWith("Inquiry")) {
            return d.answer(cmd);
        }
        if ("RemoteUnlock".equals(cmd)) {
            JSONObject o = new JSONObject(true);
            o.put("Name", cmd);
            o.put("Ret", unlock(d, arg1, p == null ? null : p.getString("Arg2")));
            return o.toJSONString();
        }
        if ("SetConsSensorAlarm".equals(cmd)) {
            // the sensor Arg1 of Consumer.SensorAlarm takes the alarm sent
            Object all = d.config("Consumer.SensorAlarm");
            JSONArray sensors = all instanceof JSONObject ? ((JSONObject) all).getJSONArray("SensorDevCfgList") : null;
            for (Object s : sensors == null ? new JSONArray() : sensors) {
                if (s instanceof JSONObject && arg1.equals(((JSONObject) s).getString("DevID")) && p.get("ConsSensorAlarm") != null) {
                    ((JSONObject) s).put("ConsSensorAlarm", p.get("ConsSensorAlarm"));
                }
            }
            return reply(cmd, null);
        }
        if (p != null) {
            d.store(cmd, p);
        }
        return reply(cmd, null);
    }

    /**
     * RemoteUnlock: 116 for a lock the device does not hold; 100 for the temporary password within
     * its times while it has uses left (one is used up), else 103.
     */
    private static int unlock(SimDevice d, String lockId, String code) {
        List<String> locks = new ArrayList<>();
        locks.add(d.sn);
        Object added = d.config("Consumer.IsDoorLockAdded");
        if (added instanceof JSONObject && ((JSONObject) added).getJSONArray("DoorLockID") != null) {
            locks.addAll(((JSONObject) added).getJSONArray("DoorLockID").toJavaList(String.class));
        }
        Object auth = d.config("DoorLockAuthManage");
        for (Object lock : auth instanceof JSONArray ? (JSONArray) auth : new JSONArray()) {
            if (lock instanceof JSONObject) {
                locks.add(((JSONObject) lock).getString("DoorLockID"));
            }
        }
        if (!locks.contains(lockId)) {
            return 116;
        }
        Object temp = d.config("DoorLockTempPasswd");
        JSONObject t = temp instanceof JSONObject ? (JSONObject) temp : new JSONObject();
        String now = d.time();
        if (code == null || !code.equals(t.getString("Passwd")) || t.getIntValue("VaildNum") <= 0
                || now.compareTo(String.valueOf(t.getString("StartTime"))) < 0 || now.compareTo(String.valueOf(t.getString("EndTime"))) > 0) {
            return 103;
        }
        t.put("VaildNum", t.getIntValue("VaildNum") - 1);
        return 100;
    }

    public static int DevSetConfig(int user, String devId, int cmd, byte[] data, int channel, int timeout, int seq) {
        Object o = open(user, devId);
        answer(user, 5130, o instanceof Integer ? (Integer) o : 0, devId, null, seq);
        return 0;
    }

    /** Device abilities from its SystemFunction config: 1 or 0, -1 for an unknown device. */
    public static int GetDevAbility(String devId, String path) {
        SimDevice d = SimDevice.find(devId);
        return d == null ? -1 : d.ability(path);
    }

    public static int GetDSSAbility(String devId, int type) {
        return 0;
    }

    public static int GetDSSChannelState(String devId, int channel, int type) {
        SimDevice d = SimDevice.find(devId);
        return d != null ? d.channelState(channel) : 0;
    }

    public static int GetDevState(String devId, int type) {
        return SimDevice.find(devId) != null ? 1 : 0;
    }

    public static int DevIsSearched(String devId, byte[] config) {
        return 0;
    }

    /**
     * How the app reaches the device, as the about screen names it: 2 (IP) for a device named by its address or
     * found by the LAN search, else 0 (P2P).
     */
    public static void DevGetConnectType(int user, String devId, int seq) {
        SimDevice d = SimDevice.find(devId);
        int type = d == null ? EFUN_ERROR.EE_DVR_CONNECT_DEVICE_ERROR : SimDevice.isAddress(devId) || d.onLan ? 2 : 0;
        answer(user, 5151, type, devId, null, seq);
    }

    /** Channel names: one channel named after the device. */
    public static void DevGetChnName(int user, String devId, String name, String pwd, int seq) {
        Object o = open(user, devId);
        if (!(o instanceof SimDevice)) {
            answer(user, 5100, (Integer) o, devId, null, seq);
            return;
        }
        SDK_ChannelNameConfigAll all = new SDK_ChannelNameConfigAll();
        StructBytes.setString(all.st_0_channelTitle[0], "CH01");
        answer(user, 5100, 1, devId, StructBytes.toBytes(all), seq);
    }

    /**
     * Empty in this stub, so the camera never moves and no result is posted, unlike the SDK, which
     * sends the pan/tilt command to the device.
     */
    public static void DevPTZControl(int user, String devId, int channel, int command, int stop, int speed, int seq) {
    }

    /** Opens the talk: 5111 answers with the handle in sender and 0 or the device's open error in arg1. */
    public static int DevStartTalk(int user, String devId, int seq) {
        Object o = open(user, devId);
        int h = newHandle(user, devId, null);
        Engine.post(user, 5111, o instanceof Integer ? (Integer) o : 0, 0, devId, null, seq, 0, h, 0);
        return h;
    }

    public static int DevStopTalk(int handle) {
        return MediaStop(handle);
    }

    /** LAN search: the simulated devices that no account holds yet, which the app then reaches on the LAN. */
    public static void DevSearchDevice(int user, int timeout, int seq) {
        List<SDK_CONFIG_NET_COMMON_V2> found = new ArrayList<>();
        for (SimDevice d : new ArrayList<>(SimDevice.ALL.values())) {
            if (!AccountServer.isAdded(d.sn)) {
                d.onLan = true;
                found.add(netCommon(d));
            }
        }
        Engine.post(user, 5126, found.size(), found.size(), "", StructBytes.toBytes(found.toArray()), seq);
    }

    private static SDK_CONFIG_NET_COMMON_V2 netCommon(SimDevice d) {
        SDK_CONFIG_NET_COMMON_V2 n = new SDK_CONFIG_NET_COMMON_V2();
        StructBytes.setString(n.st_00_HostName, "IPC_" + d.sn.substring(d.sn.length() - 4));
        StructBytes.setString(n.st_14_sSn, d.sn);
        return n;
    }

    /**
     * The ssid and password are ignored here. After one second the stub reports the first
     * simulated device that no account holds yet, unlike the SDK, which reports the device that
     * actually joined the network.
     */
    public static void DevStartWifiConfig(int user, String devId, String ssid, String pwd, int timeout) {
        wifiFound(user, 5106, 0);
    }

    public static void DevStartAPConfig(int user, int type, String ssid, String data, String info, String gateway,
                                        int security, int flag, String mac, int timeout) {
        wifiFound(user, 5106, 0);
    }

    public static void DevStartWifiConfigByAPLogin(int user, String devId, String ssid, String pwd, int timeout) {
        answer(user, 5127, 1, devId, null, 0);
        wifiFound(user, 5127, 244);
    }

    private static void wifiFound(int user, int what, int arg1) {
        SimDevice d = SimDevice.firstUnadded();
        if (d != null) {
            Engine.post(user, what, arg1, 0, d.sn, StructBytes.toBytes(netCommon(d)), 0, 0, 0, 1000);
        }
    }

    public static void DevStopAPConfig() {
    }

    public static void DevStopWifiConfig() {
    }

    public static void DevCheckUpgradeAllNet(int user, String devId, int seq) {
        answer(user, 5125, 0, devId, null, seq);
    }

    public static void DevStartUpgrade(int user, String devId, int type, int seq) {
        upgrade(user, devId, seq, 5119, 5120, 0);
    }

    public static void DevStartUpgradeByFile(int user, String devId, String path, int seq) {
        // Only the file's existence is checked in this stub, and nothing is read or sent, unlike
        // the SDK, which uploads the firmware file to the device.
        upgrade(user, devId, seq, 5119, 5120, path != null && new File(path).isFile() ? 0 : EFUN_ERROR.EE_FUNCTION_NOT_AVAILABLE);
    }

    public static void DevStartUpgradeIPC(int user, String devId, int channel, int type, int timeout, int seq) {
        long end = upgrade(user, devId, seq, 5163, 5164, 0);
        Engine.post(user, 5165, 0, 0, devId, null, seq, 0, 0, end);
    }

    /** Start, then each phase (1 download, 2 upload, 3 upgrade) from 0 to 100%, then its end; returns in how many ms it has ended. */
    private static long upgrade(int user, String devId, int seq, int start, int progress, int result) {
        answer(user, start, result, devId, null, seq);
        if (result < 0) {
            return 0;
        }
        long at = 0;
        for (int phase = 1; phase <= 3; phase++) {
            for (int percent = 0; percent <= 100; percent += 25) {
                Engine.post(user, progress, phase, percent, devId, null, seq, 0, 0, at += 10);
            }
        }
        if (progress == 5120) {
            Engine.post(user, progress, 10, 0, devId, null, seq, 0, 0, at += 10);
        }
        return at + 10;
    }

    // ---- records, files and downloads ----

    private static SimDevice device(int user, Object devOrChannel) {
        if (devOrChannel instanceof String) {
            return SimDevice.find((String) devOrChannel);
        }
        String sn = USER_DEVICE.get(user);
        return sn != null ? SimDevice.find(sn) : null;
    }

    private static long millis(int y, int mo, int d, int h, int mi, int sec) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, mo - 1, d, h, mi, sec);
        return c.getTimeInMillis();
    }

    private static long millis(H264_DVR_TIME t) {
        return millis(t.st_0_dwYear, t.st_1_dwMonth, t.st_2_dwDay, t.st_3_dwHour, t.st_4_dwMinute, t.st_5_dwSecond);
    }

    private static void setTime(SDK_SYSTEM_TIME t, long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        t.st_0_year = c.get(Calendar.YEAR);
        t.st_1_month = c.get(Calendar.MONTH) + 1;
        t.st_2_day = c.get(Calendar.DAY_OF_MONTH);
        t.st_3_wday = c.get(Calendar.DAY_OF_WEEK) - 1;
        t.st_4_hour = c.get(Calendar.HOUR_OF_DAY);
        t.st_5_minute = c.get(Calendar.MINUTE);
        t.st_6_second = c.get(Calendar.SECOND);
    }

    /** File search: the clips (or, for file types 10 and up, their pictures) in the asked time span. */
    public static void DevFindFile(int user, String devId, byte[] info, int count, int timeout, int seq) {
        Object o = open(user, devId);
        if (!(o instanceof SimDevice)) {
            answer(user, 5101, (Integer) o, devId, null, seq);
            return;
        }
        SimDevice d = (SimDevice) o;
        H264_DVR_FINDINFO find = new H264_DVR_FINDINFO();
        StructBytes.fromBytes(find, info, 0);
        boolean pictures = (find.st_1_nFileType & 0xff) >= 10;
        int channel = find.st_0_nChannelN0;
        long[] clips = d.clips(millis(find.st_2_startTime), millis(find.st_3_endTime));
        int n = Math.min(clips.length, Math.max(count, 0));
        H264_DVR_FILE_DATA[] files = new H264_DVR_FILE_DATA[n];
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat clock = new SimpleDateFormat("HH.mm.ss", Locale.US);
        for (int i = 0; i < n; i++) {
            long start = clips[clips.length - n + i];
            long end = start + SimDevice.CLIP_MINUTES * 60000L;
            H264_DVR_FILE_DATA f = new H264_DVR_FILE_DATA();
            f.st_0_ch = channel;
            f.st_1_size = pictures ? 64 : 10240;
            StructBytes.setString(f.st_2_fileName, "/idea0/" + day.format(start) + "/" + String.format("%03d", channel + 1) + "/"
                    + clock.format(start) + "-" + clock.format(end) + "[R][@" + Long.toHexString(start / 1000) + "][0]"
                    + (pictures ? ".jpg" : ".h264"));
            setTime(f.st_3_beginTime, start);
            setTime(f.st_4_endTime, end);
            files[i] = f;
        }
        answer(user, 5101, n, devId, StructBytes.toBytes(files), seq);
    }

    /** Record map of a day: two minutes a byte, one nibble a minute, 1 where a clip was recorded. */
    public static void DevFindFileByTime(int user, Object devOrChannel, byte[] info, int timeout, int seq) {
        SimDevice d = device(user, devOrChannel);
        SDK_SearchByTime req = new SDK_SearchByTime();
        StructBytes.fromBytes(req, info, 0);
        SDK_SearchByTimeResult result = new SDK_SearchByTimeResult();
        if (d != null) {
            SDK_SYSTEM_TIME b = req.st_3_stBeginTime;
            long dayStart = millis(b.st_0_year, b.st_1_month, b.st_2_day, 0, 0, 0);
            byte[] map = result.st_1_ByTimeInfo[0].st_1_cRecordBitMap;
            for (long start : d.clips(dayStart, dayStart + 86400000L - 1)) {
                int minute = (int) ((start - dayStart) / 60000L);
                for (int m = minute; m < minute + SimDevice.CLIP_MINUTES && m / 2 < map.length; m++) {
                    map[m / 2] |= (byte) (m % 2 == 0 ? 0x01 : 0x10);
                }
            }
        }
        Engine.post(user, 5102, d == null ? EFUN_ERROR.EE_DVR_CONNECT_DEVICE_ERROR : 1, 0, "", StructBytes.toBytes(result), seq);
    }

    public static int StopDevSearchPic(int user, String devId, int seq) {
        return 0;
    }

    /** Thumbnail of a device picture: written to path, then 5133 with the path. */
    public static int DevSearchPicture(int user, String devId, int cmd, int size, int timeout, byte[] data,
                                       int count, int flag, String path, int seq) {
        boolean ok = writeImage(path);
        answer(user, 5133, ok ? 0 : EFUN_ERROR.EE_FUNCTION_NOT_AVAILABLE, path, null, seq);
        return 0;
    }

    /**
     * The file written is a plain dark grey 64 by 36 JPEG, not a frame of the recording as the SDK
     * would fetch from the device.
     */
    public static int DownloadRecordBImage(int user, String devId, int channel, int time, String path, int type, int seq) {
        int h = newHandle(user, devId, path);
        boolean ok = writeImage(path);
        answer(user, 5535, ok ? 0 : EFUN_ERROR.EE_FUNCTION_NOT_AVAILABLE, path, null, seq);
        return h;
    }

    public static int CancelDownloadRecordImage(String devId, int handle) {
        return 0;
    }

    public static int SetDownRBImageQueueSize(String devId, int size) {
        return 0;
    }

    public static int DevDowonLoadByFile(int user, String devId, byte[] file, String path, int seq) {
        return download(user, devId, path, seq);
    }

    public static int DevDowonLoadByTime(int user, String devId, byte[] info, String path, int seq) {
        return download(user, devId, path, seq);
    }

    public static int MediaCloudRecordDownload(int user, String devId, int channel, String stream, int begin, int end, String path, int seq) {
        return download(user, devId, path, seq);
    }

    public static int MediaCloudRecordDownloadV2(int user, String devId, int channel, String stream, int begin, int end,
                                                 String path, String msgName, int type, int seq) {
        return download(user, devId, path, seq);
    }

    /** Start, progress and end of a download that writes a small file at path. */
    private static int download(int user, String devId, String path, int seq) {
        int h = newHandle(user, devId, path);
        boolean ok = path != null && (path.toLowerCase(Locale.US).endsWith(".jpg") ? writeImage(path) : writeFile(path));
        answer(user, 5116, ok ? 0 : EFUN_ERROR.EE_FUNCTION_NOT_AVAILABLE, path, null, seq);
        if (ok) {
            Engine.post(user, 5118, 100, 50, path, null, seq, 0, h, 10);
            Engine.post(user, 5118, 100, 100, path, null, seq, 0, h, 20);
            Engine.post(user, 5117, 1, 0, path, null, seq, 0, h, 30);
        }
        return h;
    }

    public static int DevStopDownLoad(int handle) {
        Object[] m;
        synchronized (MEDIA) {
            m = MEDIA.remove(handle);
        }
        if (m != null) {
            answer((Integer) m[0], 5530, 0, (String) m[2], null, 0);
        }
        return 0;
    }

    private static int newHandle(int user, String devId, String path) {
        synchronized (MEDIA) {
            int h = ++nextHandle;
            MEDIA.put(h, new Object[]{user, devId, path});
            return h;
        }
    }

    private static boolean writeFile(String path) {
        try {
            File f = new File(path);
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            // The file holds 4096 fixed filler bytes, not recorded video as a download or
            // recording from the SDK would.
            try (FileOutputStream out = new FileOutputStream(f)) {
                byte[] data = new byte[4096];
                Arrays.fill(data, (byte) 0x47);
                out.write(data);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean writeImage(String path) {
        if (path == null) {
            return false;
        }
        try {
            File f = new File(path);
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            Bitmap bmp = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(Color.DKGRAY);
            try (FileOutputStream out = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return f.length() > 0 || writeFile(path);
        } catch (Exception e) {
            return writeFile(path);
        }
    }

    // ---- media ----

    private static int play(int user, SimDevice d, int result, String time, int seq) {
        int h = newHandle(user, d == null ? "" : d.sn, null);
        Engine.post(user, 5501, result, 0, d == null ? "" : d.sn, null, seq, 0, h, 0);
        if (result >= 0) {
            Engine.post(user, 5517, 0, 0, d == null ? "" : d.sn, null, seq, 0, h, 10);
            if (time != null) {
                Engine.post(user, 5508, 0, 0, time, null, seq, 0, h, 20);
            }
        }
        return h;
    }

    /**
     * Live video; a channel whose one-key mask (General.EldaVikVideo) is on refuses it with -70127, a base
     * station's empty slot with -70121 (no camera connected to the channel).
     */
    public static int MediaRealPlay(int user, String devId, int channel, int stream, Object view, int seq) {
        Object o = open(user, devId);
        int r = o instanceof Integer ? (Integer) o : 0;
        SimDevice d = o instanceof SimDevice ? (SimDevice) o : null;
        if (d != null && d.channelState(channel) < 0) {
            r = -70121;
        } else if (d != null) {
            Object mask = d.config(SimDevice.fullName("General.EldaVikVideo", Math.max(channel, 0)));
            if (mask instanceof JSONObject && ((JSONObject) mask).getBooleanValue("Enable")) {
                r = -70127;
            }
        }
        return play(user, d, r, null, seq);
    }

    public static int MediaByVideoId(int user, Object videoId, Object view, int seq) {
        return play(user, null, 0, null, seq);
    }

    public static int MediaNetRecordPlayByTime(int user, Object devOrChannel, byte[] info, Object view, int seq) {
        SimDevice d = device(user, devOrChannel);
        String time = null;
        int result = d == null ? EFUN_ERROR.EE_DVR_CONNECT_DEVICE_ERROR : 0;
        if (d != null) {
            H264_DVR_FINDINFO find = new H264_DVR_FINDINFO();
            StructBytes.fromBytes(find, info, 0);
            long at = d.playFrom(millis(find.st_2_startTime), millis(find.st_3_endTime));
            if (at >= 0) {
                time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(at);
            } else {
                result = EFUN_ERROR.EE_FUNCTION_NOT_AVAILABLE;
            }
        }
        return play(user, d, result, time, seq);
    }

    public static int MediaCloudRecordPlay(int user, Object channel, Object devId, String stream, int begin, int end, Object view, int seq) {
        return play(user, device(user, devId), 0, null, seq);
    }

    public static int MediaCloudRecordPlayV2(int user, Object channel, Object devId, String stream, int begin, int end,
                                             String msgName, int type, Object view, int seq) {
        return play(user, device(user, devId), 0, null, seq);
    }

    public static int MediaLocRecordPlay(int user, String path, Object view, int seq) {
        int exists = path != null && new File(path).isFile() ? 0 : EFUN_ERROR.EE_FUNCTION_NOT_AVAILABLE;
        return play(user, null, exists, null, seq);
    }

    public static int MediaStop(int handle) {
        synchronized (MEDIA) {
            MEDIA.remove(handle);
        }
        return 0;
    }

    /**
     * Ignored in this stub, which always returns 0, unlike the SDK, which pauses or resumes the
     * stream.
     */
    public static int MediaPause(int handle, int pause, int seq) {
        return 0;
    }

    /**
     * Seek of a device record stream to offset (seconds, as ToTimeType gives): from there when a clip of that day
     * holds it, else from its next clip. The new time is reported when the stream moves.
     */
    public static int MediaSeekToTime(int handle, int time, int offset, int seq) {
        Object[] m;
        synchronized (MEDIA) {
            m = MEDIA.get(handle);
        }
        SimDevice d = m == null ? null : SimDevice.find((String) m[1]);
        if (d == null) {
            return 0;
        }
        long from = offset * 1000L;
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(from);
        day.set(Calendar.HOUR_OF_DAY, 23);
        day.set(Calendar.MINUTE, 59);
        day.set(Calendar.SECOND, 59);
        long at = d.playFrom(from, day.getTimeInMillis());
        if (at < 0) {
            return EFUN_ERROR.EE_FUNCTION_NOT_AVAILABLE;
        }
        synchronized (MEDIA) {
            Long was = PLAY_AT.put(handle, at);
            if (was != null && was == at) {
                return 0;
            }
        }
        Engine.post((Integer) m[0], 5508, 0, 0, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(at), null, seq, 0, handle, 10);
        return 0;
    }

    /**
     * The volume is ignored in this stub, unlike the SDK, which changes the player's sound.
     */
    public static int MediaSetSound(int handle, int volume, int seq) {
        return 0;
    }

    /**
     * The speed is ignored in this stub, unlike the SDK, which changes the playback rate.
     */
    public static int MediaSetPlaySpeed(int handle, int speed, int seq) {
        return 0;
    }

    public static int MediaSetPlayView(int handle, Object view, int seq) {
        return 0;
    }

    public static int MediaSnapImage(int handle, String path, int seq) {
        Object[] m;
        synchronized (MEDIA) {
            m = MEDIA.get(handle);
        }
        if (m != null) {
            boolean ok = writeImage(path);
            Engine.post((Integer) m[0], 5507, ok ? 0 : EFUN_ERROR.EE_FUNCTION_NOT_AVAILABLE, 0, path, null, seq, 0, handle, 0);
        }
        return m == null ? -1 : 0;
    }

    public static int MediaStartRecord(int handle, String path, int seq) {
        Object[] m;
        synchronized (MEDIA) {
            m = MEDIA.get(handle);
            if (m != null) {
                m[2] = path;
            }
        }
        if (m != null) {
            Engine.post((Integer) m[0], 5505, 0, 0, path, null, seq, 0, handle, 0);
        }
        return m == null ? -1 : 0;
    }

    public static int MediaStopRecord(int handle, int seq) {
        Object[] m;
        synchronized (MEDIA) {
            m = MEDIA.get(handle);
        }
        if (m == null || m[2] == null) {
            return -1;
        }
        String path = (String) m[2];
        m[2] = null;
        boolean ok = writeFile(path);
        Engine.post((Integer) m[0], 5506, ok ? 0 : EFUN_ERROR.EE_FUNCTION_NOT_AVAILABLE, 0, path, null, seq, 0, handle, 0);
        return 0;
    }

    public static int MediaGetThumbnail(int handle, String path, int seq) {
        return writeImage(path) ? 0 : -1;
    }

    /** Decoding parameters of a local recording: null for plain mp4 files and missing files. */
    public static String MediaGetDecParam(String path) {
        if (path == null || path.endsWith(".mp4") || !new File(path).isFile()) {
            return null;
        }
        // Any existing file that is not .mp4 gets these fixed values here, unlike the SDK, which
        // reads the parameters from the recording itself.
        return "{\"Width\":1280,\"Height\":720}";
    }

    /** "start&&end" of a local recording, from its file time. */
    public static String MediaGetRealTime(String path, String param) {
        File f = new File(path);
        // The span is derived from the file's modification time minus the fixed clip length, not
        // read from the recording as the SDK does. A missing file uses the current time instead.
        long end = f.isFile() ? f.lastModified() : System.currentTimeMillis();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return fmt.format(end - SimDevice.CLIP_MINUTES * 60000L) + "&&" + fmt.format(end);
    }

    public static SDK_FishEyeFrame JPGHead_Read_Exif(String path) {
        return null;
    }

    // ---- times and codes ----

    /** Local time {year, month, day, hour, minute, second} to seconds since 1970. */
    public static int ToTimeType(int[] t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t[0], t[1] - 1, t[2], t.length > 3 ? t[3] : 0, t.length > 4 ? t[4] : 0, t.length > 5 ? t[5] : 0);
        return (int) (c.getTimeInMillis() / 1000L);
    }

    public static int ToTime(int time, int[] out) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time * 1000L);
        int[] v = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
        System.arraycopy(v, 0, out, 0, Math.min(v.length, out.length));
        return 0;
    }

    /** Device share text: "sn,user,password,type,seconds" in Base64. */
    public static String EncDevInfo(String devId, String user, String pwd, int type) {
        return EncGeneralDevInfo(devId + "," + user + "," + (pwd == null ? "" : pwd) + "," + type + ","
                + System.currentTimeMillis() / 1000L);
    }

    public static String DecDevInfo(String info) {
        return DecGeneralDevInfo(info);
    }

    public static String EncGeneralDevInfo(String text) {
        return Base64.encodeToString(utf8(text), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public static String DecGeneralDevInfo(String text) {
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP | Base64.URL_SAFE), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static String DecQRCodeDevInfo(String text) {
        return DecGeneralDevInfo(text);
    }

    public static String EncAesEcb128(String src, String key) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, aesKey(key));
            return Base64.encodeToString(c.doFinal(utf8(src == null ? "" : src)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String DecAesEcb128(String src, String key) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, aesKey(key));
            return new String(c.doFinal(Base64.decode(src, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static SecretKeySpec aesKey(String key) {
        return new SecretKeySpec(Arrays.copyOf(utf8(key == null ? "" : key), 16), "AES");
    }
}
