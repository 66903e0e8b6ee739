/*
 * Sends the door lock config requests and routes their replies. Each request stores its callback
 * under the config name, and OnFunSDKResult picks it out by the reply's what value and name: 5128
 * with the auth name goes to handleLoadResult with DoorLockAuthManageBean as the target class, and
 * 5129 goes to handleSaveResult for either name. Every reply, matched or not, is then passed on to
 * the base class.
 */
package app.core.module.devset.push;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.lib.sdk.bean.doorlock.MessagePushAuthBean;

import app.device.ability.ResultCallback;
import device.BaseConfigModel;

/**
 * Reads the door lock auth list and writes a user's message push flag.
 */
public class DoorLockAuthConfig extends BaseConfigModel {
    public static final String AUTH_MANAGE = "DoorLockAuthManage";
    public static final String PUSH_AUTH = "MessagePushAuth";

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5128 && StringUtils.contrast(ex.str, AUTH_MANAGE)) {
            handleLoadResult(loadCallbacks.get(AUTH_MANAGE), msg, ex, DoorLockAuthManageBean.class);
        } else if (msg.what == 5129 && StringUtils.contrast(ex.str, AUTH_MANAGE)) {
            handleSaveResult(saveCallbacks.get(AUTH_MANAGE), msg, ex);
        } else if (msg.what == 5129 && StringUtils.contrast(ex.str, PUSH_AUTH)) {
            handleSaveResult(saveCallbacks.get(PUSH_AUTH), msg, ex);
        }
        return super.OnFunSDKResult(msg, ex);
    }

    public <T> void getAuthManage(String devId, ResultCallback<T> callback) {
        // The callback is stored before the request is sent, so it is in place even for a fast
        // reply. Loads and saves use separate stores, so a pending save does not displace a load.
        loadCallbacks.put(AUTH_MANAGE, callback);
        FunSDK.DevGetConfigByJson(handle, devId, AUTH_MANAGE, 4096, -1, 8000, 0);
    }

    public <T> void setAuthManage(String devId, Object data, ResultCallback<T> callback) {
        saveCallbacks.put(AUTH_MANAGE, callback);
        FunSDK.DevSetConfigByJson(handle, devId, AUTH_MANAGE, HandleConfigData.getSendData(AUTH_MANAGE, "0x08", data), -1, 8000, 0);
    }

    public <T> void setMessagePushAuth(String devId, MessagePushAuthBean data, ResultCallback<T> callback) {
        saveCallbacks.put(PUSH_AUTH, callback);
        FunSDK.DevSetConfigByJson(handle, devId, PUSH_AUTH, HandleConfigData.getSendData(PUSH_AUTH, "0x08", data), -1, 8000, 0);
    }
}
