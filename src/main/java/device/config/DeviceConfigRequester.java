/*
 * Sends device configuration reads and writes through FunSDK and routes each asynchronous reply
 * back to the ResultCallback that asked for it. Every request method first stores its callback in
 * getCallbacks or setCallbacks under a config name, then issues the SDK call. OnFunSDKResult later
 * picks the map by the message code and the entry by the name carried in ex.str. Read replies are
 * parsed into a class chosen for each name, while write replies are passed on unparsed. For this
 * class to deliver a reply, the name stored by a request must equal the literal tested in
 * OnFunSDKResult.
 */
package device.config;

import android.os.Message;

import app.ui.BaseActivity2;

import app.common.ByteUtils;
import device.BaseConfigModel;
import app.device.ability.ResultCallback;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.FbExtraStateCtrlBean;
import com.lib.sdk.bean.LP4GLedParameterBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.SystemManageShutDown;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;

import java.util.List;

public class DeviceConfigRequester extends BaseConfigModel {

	/**
	 * Runs for each SDK message. message.what selects the map and whether to parse, and ex.str
	 * names the config. The branches are separate ifs rather than else-if, but each tests equality
	 * on the same ex.str, so at most one fires per message. Afterwards the message is always
	 * handed to the base class, and its return value is returned.
	 */
	@Override
	public int OnFunSDKResult(Message message, MsgContent ex) {
		try {
			int seq;
			switch (message.what) {
			// This is the reply to sysChangeDevInfo, the only method that stores under
			// SysChangeDevInfo, so it is dispatched without checking ex.str.
			case 5005:
				dispatchResult(setCallbacks.get("SysChangeDevInfo"), message, ex);
				break;
			// Read replies are handled here, and each name is paired with the type its callback
			// expects. For example, fVideo.Volume and fVideo.InVolume both parse into
			// DevVolumeBean, while General.Location.Language is delivered as a plain String.
			case 5128:
				if ("AVEnc.VideoWidget".equals(ex.str)) {
					dispatchParsed(getCallbacks.get("AVEnc.VideoWidget"), message, ex, VideoWidgetBean.class);
				}
				if ("System.ManageShutDown".equals(ex.str)) {
					dispatchParsed(getCallbacks.get("System.ManageShutDown"), message, ex, SystemManageShutDown.class);
				}
				if ("FbExtraStateCtrl".equals(ex.str)) {
					dispatchParsed(getCallbacks.get("FbExtraStateCtrl"), message, ex, FbExtraStateCtrlBean.class);
				}
				if ("General.Location.Language".equals(ex.str)) {
					dispatchParsed(getCallbacks.get("General.Location.Language"), message, ex, String.class);
				}
				if ("Dev.LP4GLedParameter".equals(ex.str)) {
					dispatchParsed(getCallbacks.get("Dev.LP4GLedParameter"), message, ex, LP4GLedParameterBean.class);
				}
				// SystemInfo appears only here because no setter in this class stores a callback
				// under that name.
				if("SystemInfo".equals(ex.str)){
					dispatchParsed(getCallbacks.get("SystemInfo"), message, ex, SystemInfoBean.class);
				}
				if ("fVideo.Volume".equals(ex.str)) {
					dispatchParsed(getCallbacks.get("fVideo.Volume"), message, ex, DevVolumeBean.class);
				}
				if ("fVideo.InVolume".equals(ex.str)) {
					dispatchParsed(getCallbacks.get("fVideo.InVolume"), message, ex, DevVolumeBean.class);
				}
				if ("Camera.Param".equals(ex.str)) {
					dispatchParsed(getCallbacks.get("Camera.Param"), message, ex, CameraParamBean.class);
				}
				break;
			// Write replies are handled here: the stored set callback gets the raw message and
			// content with no parsing, for the same names the setters register.
			case 5129:
				if ("AVEnc.VideoWidget".equals(ex.str)) {
					dispatchResult(setCallbacks.get("AVEnc.VideoWidget"), message, ex);
				}
				if ("System.ManageShutDown".equals(ex.str)) {
					dispatchResult(setCallbacks.get("System.ManageShutDown"), message, ex);
				}
				if ("FbExtraStateCtrl".equals(ex.str)) {
					dispatchResult(setCallbacks.get("FbExtraStateCtrl"), message, ex);
				}
				if ("General.Location.Language".equals(ex.str)) {
					dispatchResult(setCallbacks.get("General.Location.Language"), message, ex);
				}
				if ("Dev.LP4GLedParameter".equals(ex.str)) {
					dispatchResult(setCallbacks.get("Dev.LP4GLedParameter"), message, ex);
				}
				if ("fVideo.Volume".equals(ex.str)) {
					dispatchResult(setCallbacks.get("fVideo.Volume"), message, ex);
				}
				if ("fVideo.InVolume".equals(ex.str)) {
					dispatchResult(setCallbacks.get("fVideo.InVolume"), message, ex);
				}
				if ("Camera.Param".equals(ex.str)) {
					dispatchResult(setCallbacks.get("Camera.Param"), message, ex);
				}
				break;

			// Replies to the DevCmdGeneral requests. ChannelTitle uses one name for both reading
			// and writing, so seq decides which map is used.
			case 5131: // 扩展命令
				if ("ChannelTitle".equals(ex.str)) {
					seq = ex.seq;
					// The values 2 and 1 are the final arguments getChannelTitle and
					// setChannelTitle pass to DevCmdGeneral. A ChannelTitle reply with any other
					// seq is not dispatched here.
					if (2 == seq) {
						dispatchParsed(getCallbacks.get("ChannelTitle"), message, ex, String.class);
					} else if (1 == seq) {
						// 存储通道名
						dispatchResult(setCallbacks.get("ChannelTitle"), message, ex);
					}

				}
				// TitleDot only has a setter and MultiLanguage only a getter, so each has a single
				// branch.
				if ("TitleDot".equals(ex.str)) {
					dispatchResult(setCallbacks.get("TitleDot"), message, ex);
				}
				if ("MultiLanguage".equals(ex.str)) {
					dispatchParsed(getCallbacks.get("MultiLanguage"), message, ex, String.class);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// A failure in any dispatch is only printed, so the base handler below still runs.
			e.printStackTrace();
		}
		return super.OnFunSDKResult(message, ex);
	}


	/*******************************************************************************
	 * get
	 *******************************************************************************/

	/**
	 * 获取设备系统信息
	 *
	 * @param devId
	 */
	@Override
	public <T> void getSystemInfo(String devId, int channel, ResultCallback<T> resultCallback) {
		String type = "SystemInfo";
		// The callback is stored before the SDK call so it is already present whenever the reply
		// is looked up by this name.
		getCallbacks.put(type, resultCallback);
		// The channel argument is not used; -1 is sent in its place.
		FunSDK.DevGetConfigByJson(sessionId, devId, type,
				1024, -1, 8000, 0);
	}

	/**
	 * 修改设备信息
	 *
	 * @param info
	 */
	public <T> void sysChangeDevInfo(SDBDeviceInfo info, ResultCallback<T> resultCallback) {
		String type = "SysChangeDevInfo";
		// Stored in setCallbacks because the reply is dispatched from the 5005 branch, which reads
		// setCallbacks.
		setCallbacks.put(type, resultCallback);
		// The SDBDeviceInfo struct is sent as the raw bytes produced by ByteUtils.toBytes rather
		// than as JSON.
		FunSDK.SysChangeDevInfo(sessionId, ByteUtils.toBytes(info), "", "", 0);
	}

	/**
	 * 获取LED灯配置信息
	 *
	 * @param devId
	 * @param channelId
	 * @param resultCallback
	 * @param <T>
	 */
	public <T> void getLedParameter(String devId, int channelId, ResultCallback<T> resultCallback) {
		String type = "Dev.LP4GLedParameter";
		getCallbacks.put(type, resultCallback);
		FunSDK.DevGetConfigByJson(sessionId, devId, type, 1024, channelId, 8000, 0);
	}

	/**
	 * 获取摄像头参数
	 *
	 * @param devId
	 * @param channelId
	 * @param resultCallback
	 * @param <T>
	 */
	public <T> void getCameraParam(String devId, int channelId, ResultCallback<T> resultCallback) {
		String type = "Camera.Param";
		getCallbacks.put(type, resultCallback);
		FunSDK.DevGetConfigByJson(sessionId, devId, type, 1024, channelId,
				8000, 0);
	}

	/**
	 * 获取通道名称
	 *
	 * @param devId
	 * @param resultCallback
	 * @param <T>
	 */
	public <T> void getChannelTitle(String devId, ResultCallback<T> resultCallback) {
		String type = "ChannelTitle";
		getCallbacks.put(type, resultCallback);
		// Uses the generic command path instead of DevGetConfigByJson. The trailing 2 comes back
		// as seq and lets OnFunSDKResult tell this read apart from the write under code 5131.
		FunSDK.DevCmdGeneral(sessionId, devId, 1048, type, -1,
				8000, null, -1, 2);
	}

	/**
	 * 获取配置语言
	 *
	 * @param devId
	 * @param channelId
	 * @param resultCallback
	 * @param <T>
	 */
	public <T> void getLanguage(String devId, int channelId, ResultCallback<T> resultCallback) {
		String type = "General.Location.Language";
		getCallbacks.put(type, resultCallback);
		FunSDK.DevGetConfigByJson(sessionId, devId, type, 1024, channelId,
				8000, 0);
	}

	/**
	 * 获取额外状态
	 *
	 * @param devId
	 * @param channelId
	 * @param resultCallback
	 * @param <T>
	 */
	public <T> void getFbExtraState(String devId, int channelId, ResultCallback<T> resultCallback) {
		String type = "FbExtraStateCtrl";
		getCallbacks.put(type, resultCallback);
		FunSDK.DevGetConfigByJson(sessionId, devId, type, 1024, channelId,
				8000, 0);
	}

	/**
	 * 获取音量
	 *
	 * @param devId
	 * @param channelId
	 * @param resultCallback
	 * @param <T>
	 */
	public <T> void getVolume(String devId, int channelId, ResultCallback<T> resultCallback) {
		String type = "fVideo.Volume";
		getCallbacks.put(type, resultCallback);
		// channelId is ignored and 0 is always sent, matching setVolume, which also targets
		// channel 0.
		FunSDK.DevGetConfigByJson(sessionId, devId, type, 1024, 0,
				8000, 0);
	}

	/**
	 * 获取开关机
	 *
	 * @param devId
	 * @param channelId
	 * @param resultCallback
	 * @param <T>
	 */
	public <T> void getShutDown(String devId, int channelId, ResultCallback<T> resultCallback) {
		String type = "System.ManageShutDown";
		getCallbacks.put(type, resultCallback);
		FunSDK.DevGetConfigByJson(sessionId, devId, type, 1024, channelId,
				8000, 0);
	}

	/**
	 * 获取拾音音量
	 *
	 * @param devId
	 * @param channelId
	 * @param resultCallback
	 * @param <T>
	 */
	public <T> void getInVolume(String devId, int channelId, ResultCallback<T> resultCallback) {
		String type = "fVideo.InVolume";
		getCallbacks.put(type, resultCallback);
		// As in getVolume, the channel is fixed at 0 whatever channelId is.
		FunSDK.DevGetConfigByJson(sessionId, devId, type, 1024, 0,
				8000, 0);
	}

	/**
	 * 获取多语言配置
	 *
	 * @param devId
	 * @param channelId
	 * @param resultCallback
	 * @param <T>
	 */
	public <T> void getMultiLanguage(String devId, int channelId, ResultCallback<T> resultCallback) {
		String type = "MultiLanguage";
		getCallbacks.put(type, resultCallback);
		// Sent as a generic command with no payload, and the reply is delivered as a String from
		// the 5131 branch.
		FunSDK.DevCmdGeneral(sessionId, devId, 1360, type, -1, 8000,
				null, 0, 0);
	}

	/**
	 * 获取视频参数
	 *
	 * @param devId
	 * @param channelId
	 * @param resultCallback
	 * @param <T>
	 */
	public <T> void getVideoWidget(String devId, int channelId, ResultCallback<T> resultCallback) {
		String type = "AVEnc.VideoWidget";
		getCallbacks.put(type, resultCallback);
		FunSDK.DevGetConfigByJson(sessionId, devId, type, 1024, channelId,
				8000, 0);
	}

	/*******************************************************************************
	 * set
	 *******************************************************************************/

	/**
	 * 设置LED灯参数
	 *
	 * @param devId
	 * @param channelId
	 * @param bean
	 * @param callback
	 * @param <T>
	 */
	public <T> void setLedParameter(String devId, int channelId, LP4GLedParameterBean bean, ResultCallback<T> callback) {
		String type = "Dev.LP4GLedParameter";
		setCallbacks.put(type, callback);
		// The JSON body is built under the indexed name from appendIndex. The type argument stays
		// the bare name, which is also the key the reply is matched by.
		FunSDK.DevSetConfigByJson(sessionId, devId, type,
				jsonHelper.getSendData(BaseActivity2.appendIndex("Dev.LP4GLedParameter", channelId), bean),
				channelId, 8000, 0);
	}

	/**
	 * 设置摄像头参数
	 *
	 * @param devId
	 * @param channelId
	 * @param bean
	 * @param callback
	 * @param <T>
	 */
	public <T> void setCameraParam(String devId, int channelId, CameraParamBean bean, ResultCallback<T> callback) {
		String type = "Camera.Param";
		setCallbacks.put(type, callback);
		FunSDK.DevSetConfigByJson(sessionId, devId, type,
				jsonHelper.getSendData(BaseActivity2.appendIndex("Camera.Param", channelId), bean),
				channelId, 8000, 0);
	}

	/**
	 * 设置通道名称
	 *
	 * @param devId
	 * @param channelNames
	 * @param resultCallback
	 * @param <T>
	 */
	public <T> void setChannelTitle(String devId, List<String> channelNames, ResultCallback<T> resultCallback) {
		String type = "ChannelTitle";
		setCallbacks.put(type, resultCallback);
		String jsonName = "ChannelTitle";
		// The list is wrapped as JSON under ChannelTitle and sent as bytes. The trailing 1 is the
		// seq OnFunSDKResult uses to route the reply to setCallbacks rather than getCallbacks.
		FunSDK.DevCmdGeneral(sessionId, devId, 1048, type, -1,
				8000, jsonHelper.getSendData(jsonName, channelNames).getBytes(),
				-1, 1);
	}

	/**
	 * 设置语言
	 *
	 * @param devId
	 * @param resultCallback
	 * @param language
	 * @param <T>
	 */
	public <T> void setLanguage(String devId, int channelId, String language, ResultCallback<T> resultCallback) {
		String type = "General.Location.Language";
		setCallbacks.put(type, resultCallback);
		// The payload is the language String itself rather than a bean.
		FunSDK.DevSetConfigByJson(sessionId, devId, type,
				jsonHelper.getSendData(BaseActivity2.appendIndex("General.Location.Language", channelId), language),
				channelId, 8000, 0);
	}

	/**
	 * 设置额外状态
	 *
	 * @param devId
	 * @param channelId
	 * @param bean
	 * @param callback
	 * @param <T>
	 */
	public <T> void setFbExtraState(String devId, int channelId, FbExtraStateCtrlBean bean, ResultCallback<T> callback) {
		String type = "FbExtraStateCtrl";
		setCallbacks.put(type, callback);
		FunSDK.DevSetConfigByJson(sessionId, devId, type,
				jsonHelper.getSendData(BaseActivity2.appendIndex("FbExtraStateCtrl", channelId), bean),
				channelId, 8000, 0);
	}

	/**
	 * 设置音量大小
	 *
	 * @param devId
	 * @param channelId
	 * @param bean
	 * @param callback
	 * @param <T>
	 */
	public <T> void setVolume(String devId, int channelId, DevVolumeBean bean, ResultCallback<T> callback) {
		String type = "fVideo.Volume";
		setCallbacks.put(type, callback);
		// Builds the body with appendChannel instead of appendIndex and sends channel 0, so
		// channelId has no effect on this write.
		FunSDK.DevSetConfigByJson(sessionId, devId, type,
				jsonHelper.getSendData(BaseActivity2.appendChannel("fVideo.Volume"), bean),
				0, 8000, 0);
	}

	/**
	 * 开关机
	 *
	 * @param devId
	 * @param channelId
	 * @param bean
	 * @param callback
	 * @param <T>
	 */
	public <T> void setShutDown(String devId, int channelId, SystemManageShutDown bean, ResultCallback<T> callback) {
		String type = "System.ManageShutDown";
		setCallbacks.put(type, callback);
		FunSDK.DevSetConfigByJson(sessionId, devId, type,
				jsonHelper.getSendData(BaseActivity2.appendIndex("System.ManageShutDown", channelId), bean),
				channelId, 8000, 0);
	}

	/**
	 * 拾音音量
	 *
	 * @param devId
	 * @param channelId
	 * @param bean
	 * @param callback
	 * @param <T>
	 */
	public <T> void setInputVolume(String devId, int channelId, DevVolumeBean bean, ResultCallback<T> callback) {
		String type = "fVideo.InVolume";
		setCallbacks.put(type, callback);
		// As in setVolume, the body uses appendChannel and the channel is fixed at 0.
		FunSDK.DevSetConfigByJson(sessionId, devId, type,
				jsonHelper.getSendData(BaseActivity2.appendChannel("fVideo.InVolume"), bean),
				0, 8000, 0);
	}

	/**
	 * 设置TitleDot
	 *
	 * @param devId
	 * @param titleDot
	 * @param resultCallback
	 * @param <T>
	 */
	public <T> void setTitleDot(String devId, SDK_TitleDot titleDot, ResultCallback<T> resultCallback) {
		String type = "TitleDot";
		this.setCallbacks.put(type, resultCallback);
		// The SDK_TitleDot struct goes out as raw bytes rather than JSON, and its reply is handled
		// in the 5131 branch under TitleDot.
		FunSDK.DevCmdGeneral(this.sessionId, devId, 1050, type,
				1024, 8000,
				ByteUtils.toBytes(titleDot), -1, 0);
	}

	/**
	 * 设置视频参数
	 *
	 * @param devId
	 * @param channelId
	 * @param bean
	 * @param resultCallback
	 * @param <T>
	 */
	public <T> void setVideoWidget(String devId, int channelId, VideoWidgetBean bean, ResultCallback<T> resultCallback) {
		String type = "AVEnc.VideoWidget";
		this.setCallbacks.put(type, resultCallback);
		FunSDK.DevSetConfigByJson(this.sessionId, devId, type,
				jsonHelper.getSendData(BaseActivity2.appendIndex("AVEnc.VideoWidget", channelId), bean),
				channelId, 8000, 0);
	}
}
