/*
 * Loads the quick voice reply list for one device through FunSDK. start stores the serial, and
 * checkSupport either uses a support flag cached in SharedPrefs or asks the device for its
 * SystemFunction config. Replies come back through OnFunSDKResult. A config reply with
 * SupportQuickReply set to true caches the flag, requests the audio list and notifies the
 * listener, and a command reply with a CustomAudioList array fills replyList. Because the listener
 * is told it is ready as soon as the list is requested, getReplyList can return null until the
 * command reply has been handled.
 */
package app.voice.reply;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import app.voice.listener.VoiceReplyListener;

import app.common.ByteUtils;
import app.base.util.SharedPrefs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.xm.device.idr.entity.OpSpecifyAudioBean;
import com.xm.device.idr.entity.VoiceReplyBean;

import java.util.List;

/**
 * 监听语音回复加载类
 */
public class VoiceReplyLoader implements IFunSDKResult {
    /**
     * Id from FunSDK.GetId, registered with this object and passed to every request this loader
     * makes.
     */
    public int sdkId;
    public String deviceSn;
    public VoiceReplyListener listener;
    /**
     * Null until a CustomAudioList array has been parsed. Each successful parse replaces the list
     * rather than merging into it.
     */
    public List<VoiceReplyBean> replyList;

    public VoiceReplyLoader(VoiceReplyListener listener) {
        this.listener = listener;
        sdkId = FunSDK.GetId(sdkId, this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        try {
            // Negative arg1 results are dropped silently, with no toast and no listener call.
            if (msg.arg1 < 0) {
                return 0;
            }
            switch (msg.what) {
                // 设备配置返回
                case 5128:
                    if (ex.pData == null) {
                        Toast.makeText(listener.getContext(),
                                FunSDK.TS("TR_Init_Failed"),
                                Toast.LENGTH_LONG).show();
                        return 0;
                    }
                    // Only the SystemFunction config is parsed. Any other config name shows the
                    // init-failed toast.
                    if ("SystemFunction".equals(ex.str)) {
                        String jsonParam = ByteUtils.bytesToString(ex.pData);
                        Log.i("dev==门锁", "OnFunSDKResult: " + jsonParam);
                        if (jsonParam != null) {
                            JSONObject json = JSON.parseObject(jsonParam);
                            // The parser walks SystemFunction, then OtherFunction, then
                            // SupportQuickReply. A missing key or a null object at any level ends
                            // quietly with no toast.
                            if (json == null) {
                                return 0;
                            }
                            if (json.containsKey("SystemFunction")) {
                                JSONObject funcJson =
                                        json.getJSONObject("SystemFunction");
                                if (funcJson == null) {
                                    return 0;
                                }
                                if (funcJson.containsKey("OtherFunction")) {
                                    JSONObject otherFuncJson = funcJson.getJSONObject("OtherFunction");
                                    if (otherFuncJson == null) {
                                        return 0;
                                    }
                                    if (otherFuncJson.containsKey("SupportQuickReply")) {
                                        Object obj = otherFuncJson.get("SupportQuickReply");
                                        boolean supportQuick = false;
                                        // Only a JSON boolean counts. A string "true" or a number
                                        // leaves supportQuick false, and false is never cached, so
                                        // the next checkSupport queries the device again.
                                        if (obj instanceof Boolean) {
                                            supportQuick = (boolean) obj;
                                        }
                                        if (supportQuick) {
                                            // The key appends deviceSn to a fixed prefix, giving
                                            // each device its own flag; checkSupport reads the
                                            // same key.
                                            SharedPrefs.getInstance(listener.getContext()).putBoolean(
                                                    "SUPPORT_VOICE_REPLY" + deviceSn, supportQuick);
                                            // The ready callback follows the request immediately,
                                            // without waiting for the list reply.
                                            requestAudioList();

                                            if (listener != null) {
                                                listener.onReplyReady();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }else {
                        Toast.makeText(listener.getContext(),
                                FunSDK.TS("TR_Init_Failed"),
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                // 设备命令返回
                case 5131:
                    if (ex.pData == null) {
                        Toast.makeText(listener.getContext(),
                                FunSDK.TS("TR_Init_Failed"),
                                Toast.LENGTH_LONG).show();
                        return 0;
                    }
                    String param = ByteUtils.bytesToString(ex.pData);
                    if (param != null) {
                        JSONObject json = JSON.parseObject(param);
                        if (json == null) {
                            return 0;
                        }
                        if (json.containsKey("CustomAudioList")) {
                            // A key present with a null value shows the toast, while a missing key
                            // does nothing.
                            Object obj = json.get("CustomAudioList");
                            if (obj == null) {
                                Toast.makeText(listener.getContext(),
                                        FunSDK.TS("TR_Init_Failed"),
                                        Toast.LENGTH_LONG).show();
                                return 0;
                            }
                            // The runtime class name is compared, so only a fastjson JSONArray is
                            // parsed. An object or string value is ignored.
                            if (obj.getClass().getName().equals(
                                    "com.alibaba.fastjson.JSONArray")) {
                                String replyListStr = json.getString("CustomAudioList");
                                if (replyListStr != null) {
                                    try {
                                        // A parse failure is printed and leaves the previous
                                        // replyList unchanged.
                                        List list = JSON.parseArray(replyListStr, VoiceReplyBean.class);
                                        if (list instanceof List) {
                                            replyList = list;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(listener.getContext(),
                                FunSDK.TS("TR_Init_Failed"),
                                Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception during handling is printed and swallowed. Every path returns 0.
            e.printStackTrace();
        }
        return 0;
    }

    public final void requestAudioList() {
        // The request body holds Name, SessionID and the bean under OpSpecifyAudio, and
        // DevCmdGeneral sends it as UTF-8-agnostic bytes from getBytes with the numeric arguments
        // as given.
        OpSpecifyAudioBean opBean = new OpSpecifyAudioBean();
        opBean.setCmd("GetSpecifyAudioList");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Name", "OpSpecifyAudio");
        jsonObject.put("SessionID", "0x08");
        jsonObject.put("OpSpecifyAudio", opBean);

        FunSDK.DevCmdGeneral(sdkId, deviceSn,
                3020,
                "OpSpecifyAudio", -1, 5000,
                JSON.toJSONString(jsonObject).getBytes(),
                1024, 0);
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public List<VoiceReplyBean> getReplyList() {
        return replyList;
    }

    public final void checkSupport() {
        // A cached true skips the device query and goes straight to the list request and the ready
        // callback. A false or absent flag asks the device for SystemFunction, and that reply is
        // handled in the config case of OnFunSDKResult.
        boolean support = SharedPrefs.getInstance(listener.getContext()).getBoolean(
                "SUPPORT_VOICE_REPLY" + deviceSn, false);
        if (support) {
            requestAudioList();

            if (listener != null) {
                listener.onReplyReady();
            }
        } else {
            FunSDK.DevGetConfigByJson(sdkId, deviceSn,
                    "SystemFunction", 1024, -1, 5000, 0);
        }
    }

    /**
     * 启动语音回复加载器
     * @param deviceSn 设备序列号
     */
    public void start(String deviceSn) {
        // The serial must be set before checkSupport, because the cache key and both SDK requests
        // use it. Calling start again with another serial redirects later requests, but an already
        // loaded replyList stays until it is replaced.
        this.deviceSn = deviceSn;
        checkSupport();
    }
}
