/*
 * Issues the device-account and push-link requests used by the contacts screens and routes their
 * replies, by message code, to callbacks stored under fixed names. User lists arrive as JSON whose
 * data array is parsed into DeviceUserInfo objects. Master-account, link and unlink replies are
 * passed on unparsed. Link and unlink go through a PushLinkManager built with this object, and the
 * per-device push flag is kept in SharedPrefs under device_push_ plus the device id.
 */
package device.contacts;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.cloud.flow.PushLinkManager;
import app.device.DeviceManager;
import app.util.FeatureSwitch;

import app.common.ByteUtils;
import app.base.util.SharedPrefs;
import device.BaseConfigModel;
import app.device.ability.ResultCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;

import java.util.List;

public class DeviceLinkConfig extends BaseConfigModel {

    public PushLinkManager deviceHelper = new PushLinkManager(this);

	public static boolean canManageContacts(Context context, String devId){
        // A non-null context with the SUPPORT_CONTACTS switch off counts as manageable without any
        // SDK check. Otherwise, including for a null context, the answer is whether
        // SysDevIsMasterAccount returns 1.
        if(context != null && !FeatureSwitch.isEnabled(context,"SUPPORT_CONTACTS" ))
        	return true;
        return  FunSDK.SysDevIsMasterAccount(devId) == 1;
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Every reply is logged, with pData as hex, before any routing.
        Log.d("contacts","更改联系人，" + "msg.what = "+msg.what +  ";ex.str = " +  ex.str + ";msg.arg1 = " + msg.arg1 + ";ex.pdata = " + (ex.pData == null ? "null" : ByteUtils.bytesToHex(ex.pData)));
        switch (msg.what){
            case 5069:
            	dispatchResult(setCallbacks.get("SysSetDevMasterAccount"), msg, ex);
                break;
            case 5068:
                // A negative arg1 is reported as an error and returns 0 at once, so the base
                // handler is skipped in this case.
                if(msg.arg1<0){
                	dispatchError(getCallbacks.get("SysGetDevUserInfo"), msg, ex, null);
                    return 0;
                }

                try {
                    JSONObject jsonObject = JSON.parseObject(ex.str);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // A missing or empty data array is delivered as a null list, which
                    // ContactsPresenter turns into an empty one.
                    if(jsonArray == null || TextUtils.isEmpty( jsonArray.toJSONString())){
                    	dispatchList(getCallbacks.get("SysGetDevUserInfo"), null);
                    	break;
                    }

                    List<DeviceUserInfo> userInfos = JSON.parseArray(jsonArray.toJSONString(),DeviceUserInfo.class);

					dispatchList(getCallbacks.get("SysGetDevUserInfo"), userInfos);
                } catch (Exception e) {
                	// Any parse failure is reported with no msg or content, only a translated
                	// text.
                	dispatchError(getCallbacks.get("SysGetDevUserInfo"), null, null, FunSDK.TS("get_config_f"));
                }
                break;
            case 6000:
            	dispatchResult(setCallbacks.get("LinkDev"), msg, ex);
                break;
            case 6001:
            	dispatchResult(setCallbacks.get("UnlinkDev"), msg, ex);
                break;
            default:

                break;
        }

        return super.OnFunSDKResult(msg, ex);
    }

    public <T> void unlinkDevice(Context context, String devSn,ResultCallback<T> resultCallback) {
		String type = "UnlinkDev";
		setCallbacks.put(type, resultCallback);
    	// The push flag is cleared locally before the unlink is sent, and nothing here sets it
    	// back if the unlink later fails.
    	SharedPrefs.get(context).put("device_push_" + devSn, false);
    	deviceHelper.unlinkDevice(devSn, 0);
    }

	/**
	 * 获取用户信息
	 * @param devId
	 * @param resultCallback
	 */
	public void getUserInfo(String devId,ResultCallback<List<DeviceUserInfo>> resultCallback){
		getCallbacks.put("SysGetDevUserInfo", resultCallback);
        FunSDK.SysGetDevUserInfo(sessionId, devId, 0);
    }

	/**
	 * 设置推送
	 * @param context
	 * @param devId
	 * @param enable
	 */
	public void setPushEnabled(Context context,String devId, boolean enable){
        SharedPrefs.get(context).put("device_push_" + devId, enable);
    }

    public <T> void linkDevice(Context context, String devId,ResultCallback resultCallback) {
		String type = "LinkDev";
		setCallbacks.put(type, resultCallback);
        // Requires findDevice to know devId, since its st_1_Devname is read directly. The name
        // bytes are sent hex-encoded.
        deviceHelper.linkDeviceFor(context, devId, ByteUtils.bytesToHex(DeviceManager.getInstance().findDevice(devId).st_1_Devname),0);
    }


    /**
     * 设置主账号
     * @param devId
     */
    public <T> void setMasterAccount(String devId,DeviceUserInfo newContact,ResultCallback<T> resultCallback){
		String type = "SysSetDevMasterAccount";
		setCallbacks.put(type, resultCallback);
        // Only newContact.userId is sent, and the reply is dispatched from the 5069 branch to the
        // callback stored here.
        FunSDK.SysSetDevMasterAccount(sessionId,devId,newContact.userId,0);
    }
}
