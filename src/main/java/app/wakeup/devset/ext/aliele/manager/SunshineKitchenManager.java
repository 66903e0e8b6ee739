/*
 * Keeps the last config body read from the device in config and talks to the device through
 * FunSDK. The constructor issues the first read, setEnable writes the switch, a successful write
 * triggers a fresh read, and each read updates the view. syncing marks a write made to resync, so
 * the next read result, or a failed write, is reported through onSyncResult. syncAsked ensures the
 * sync prompt appears at most once per manager.
 */
package app.wakeup.devset.ext.aliele.manager;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;

import app.common.ByteUtils;
import app.wakeup.devset.ext.aliele.contract.SunshineKitchenSetView;

/**
 * Reads and switches the device's GB28181 access (NetWork.GB28181) used by the kitchen service
 * and exposes its SIP parameters. When the access is on but the device has no SIP server yet,
 * the view is asked to sync; the sync writes the switch again and reports through onSyncResult.
 */
public class SunshineKitchenManager implements IFunSDKResult {
    private static final String CFG = "NetWork.GB28181";

    private final String devId;
    private final SunshineKitchenSetView view;
    private int userId;
    private JSONObject config;
    private boolean syncing;
    private boolean syncAsked;

    public SunshineKitchenManager(String devId, SunshineKitchenSetView view) {
        this.devId = devId;
        this.view = view;
        // Registers this object as the result handler; the returned id routes the SDK's replies to
        // OnFunSDKResult.
        userId = FunSDK.GetId(userId, this);
        FunSDK.DevGetConfigByJson(userId, devId, CFG, 2048, -1, 8000, 0);
    }

    public void setEnable(boolean enable) {
        if (config == null) {
            config = new JSONObject();
        }
        // Switching on an access that is already on counts as a sync. Once set, syncing stays true
        // until a result clears it.
        syncing = syncing || (enable && isOn());
        // Writing a clone of the last body keeps every other field as read and changes only
        // bCsEnable; with no read yet, only the switch is sent.
        JSONObject body = config.clone();
        body.put("bCsEnable", enable);
        JSONObject json = new JSONObject();
        json.put("Name", CFG);
        json.put("SessionID", "0x01");
        json.put(CFG, body);
        FunSDK.DevSetConfigByJson(userId, devId, CFG, json.toJSONString(), -1, 8000, 0);
    }

    private boolean isOn() {
        return config != null && config.getBooleanValue("bCsEnable");
    }

    private String get(String key) {
        if (config == null) {
            return "";
        }
        String v = config.getString(key);
        return v == null ? "" : v;
    }

    public String getSipServerNo() {
        return get("ServerID");
    }

    public String getSipServerDns() {
        return get("ServerDomain");
    }

    public String getSipServerIp() {
        return get("CsIP");
    }

    public String getSipServerPort() {
        return get("CsPort");
    }

    public String getSipDeviceNo() {
        return get("DeviceID");
    }

    public String getSipLocalPort() {
        return get("UdpPort");
    }

    public String getSipConnectPwd() {
        return get("LoginPwd");
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (ex == null || !CFG.equals(ex.str)) {
            return 0;
        }
        // Read-result branch. config is replaced only on success with data, and a body nested
        // under the config name is unwrapped, falling back to the root object otherwise.
        if (msg.what == 5128) {
            if (msg.arg1 >= 0 && ex.pData != null) {
                try {
                    JSONObject root = JSON.parseObject(ByteUtils.bytesToString(ex.pData));
                    JSONObject body = root.getJSONObject(CFG);
                    config = body != null ? body : root;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (syncing) {
                syncing = false;
                view.onSyncResult(msg.arg1 >= 0);
                view.onConfigResult(isOn());
            } else {
                view.onConfigResult(isOn());
                // An enabled access with an empty ServerID means the SIP settings are not present
                // yet, so the view is asked to sync, only once.
                if (isOn() && getSipServerNo().isEmpty() && !syncAsked) {
                    syncAsked = true;
                    view.onSyncData();
                }
            }
        } else if (msg.what == 5129) {
            // On a failed write, a pending sync is reported as failed; otherwise the view is given
            // the unchanged state so it can show the switch as it was.
            if (msg.arg1 < 0) {
                if (syncing) {
                    syncing = false;
                    view.onSyncResult(false);
                } else {
                    view.onConfigResult(isOn());
                }
                return 0;
            }
            // A successful write is confirmed by reading the config again, and that reply then
            // goes through the read branch above.
            FunSDK.DevGetConfigByJson(userId, devId, CFG, 2048, -1, 8000, 0);
        }
        return 0;
    }
}
