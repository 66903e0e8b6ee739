/*
 * Keeps one shared manager for door lock screens and adds remote unlock on top of the inherited
 * auth requests. getDoorLockAuthManage reduces any load result to a list of
 * DoorLockAuthManageBean. remoteUnlock stores its callback under RemoteUnlock and sends a general
 * device command, whose reply OnFunSDKResult catches before the base class sees it.
 */
package app.core.mvp.doorlock;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.lib.sdk.bean.doorlock.OPDoorLockProCmd;

import java.util.ArrayList;
import java.util.List;

import app.common.ByteUtils;
import app.core.module.devset.push.DoorLockAuthConfig;
import app.device.ability.ResultCallback;

/**
 * Door lock requests shared by the lock's screens: its auth (user) lists and remote unlocking.
 * release() drops the SDK registration; the next getInstance() makes a fresh manager.
 */
public class DeviceManager extends DoorLockAuthConfig {
    public static final String UNLOCK_CMD = "RemoteUnlock";

    private static DeviceManager instance;

    public static synchronized DeviceManager getInstance() {
        // A manager whose userId is 0 is replaced by a new one rather than reused.
        if (instance == null || instance.userId == 0) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public void getDoorLockAuthManage(String devId, final ResultCallback<List<DoorLockAuthManageBean>> callback) {
        getAuthManage(devId, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                List<DoorLockAuthManageBean> list = new ArrayList<>();
                // A list keeps only its DoorLockAuthManageBean elements and a single bean is
                // wrapped. Any other result gives an empty list, which is still reported as
                // success.
                if (result instanceof List) {
                    for (Object o : (List) result) {
                        if (o instanceof DoorLockAuthManageBean) {
                            list.add((DoorLockAuthManageBean) o);
                        }
                    }
                } else if (result instanceof DoorLockAuthManageBean) {
                    list.add((DoorLockAuthManageBean) result);
                }
                callback.onSuccess(list);
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                callback.onFailed(msg, ex, errorMsg);
            }
        });
    }

    public <T> void setDoorLockAuthManage(String devId, List<DoorLockAuthManageBean> data, ResultCallback<T> callback) {
        setAuthManage(devId, data, callback);
    }

    /**
     * The callback gets the lock's answer code: 100 unlocked, other codes refused.
     */
    public void remoteUnlock(String devId, String lockId, String password, ResultCallback<Integer> callback) {
        // Stored under RemoteUnlock until the reply removes it.
        callbacks.put(UNLOCK_CMD, callback);
        OPDoorLockProCmd cmd = new OPDoorLockProCmd();
        cmd.Cmd = UNLOCK_CMD;
        cmd.Arg1 = lockId;
        cmd.Arg2 = password;
        byte[] data = HandleConfigData.getSendData("OPDoorLockProCmd", "0x08", cmd).getBytes();
        FunSDK.DevCmdGeneral(userId, devId, 2046, UNLOCK_CMD, -1, 8000, data, -1, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5131 && ex != null && UNLOCK_CMD.equals(ex.str)) {
            // Removing the callback makes each reply answer it only once; a second reply finds
            // none and is dropped.
            ResultCallback callback = callbacks.remove(UNLOCK_CMD);
            if (callback != null) {
                if (msg.arg1 < 0) {
                    callback.onFailed(msg, ex, null);
                } else {
                    // 100 is kept when the reply has no Ret or cannot be parsed; for example,
                    // {"Ret":101} passes 101, a refusal, and {} passes 100.
                    int ret = 100;
                    try {
                        JSONObject o = JSON.parseObject(ByteUtils.bytesToString(ex.pData));
                        if (o != null && o.containsKey("Ret")) {
                            ret = o.getIntValue("Ret");
                        }
                    } catch (Exception e) {
                        ret = 100;
                    }
                    callback.onSuccess(ret);
                }
            }
            return 0;
        }
        // Other replies, including auth loads and saves, go to DoorLockAuthConfig's routing.
        return super.OnFunSDKResult(msg, ex);
    }
}
