/*
 * Loads and saves a device's "WIFINVR.Channnel" configuration as one WiFiNvrChnInfo object.
 * requestChannelInfo asks for it, and OnFunSDKResult parses the reply into channelInfo and reports
 * the outcome to onLoadResult. Getters and setters read and edit channelInfo, returning defaults
 * or doing nothing until it is loaded. saveChannelInfo sends the edited object back, and its reply
 * goes to onSaveResult. The available channel numbers come from the support list that matches the
 * current area.
 */
package wifi.channel.presenter;

import android.os.Message;

import app.common.ByteUtils;
import app.ui.ErrorCodeHelper;
import app.webview.base.FunSdkReceiver;

import wifi.channel.callback.WifiChannelCallback;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.WiFiNvrChnInfo;

import java.util.ArrayList;

public class WifiChannelPresenter extends FunSdkReceiver {

    public WifiChannelCallback callback;
    /**
     * Null until the first successful parse, and replaced on each later successful load.
     */
    public WiFiNvrChnInfo channelInfo;
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        try {
            switch(msg.what) {
                case 5128 :
                    // A negative arg1 is an error code; it is shown through ErrorCodeHelper and
                    // reported as a failed load.
                    if (msg.arg1 < 0) {
                        ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str,false);
                        if (callback != null && callback instanceof WifiChannelCallback) {
                            callback.onLoadResult(false);
                        }
                        break;
                    }

                    // Replies for other config names are ignored and produce no callback.
                    if(StringUtils.contrast(msgContent.str, "WIFINVR.Channnel")){//获取配置信息
                        HandleConfigData<WiFiNvrChnInfo> wirelessInfoHandleConfigData = new HandleConfigData<>();
                        // On a parse failure, the previous channelInfo is kept and the load is
                        // reported as failed.
                        if (wirelessInfoHandleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData),WiFiNvrChnInfo.class)) {
                            channelInfo = wirelessInfoHandleConfigData.getObj();
                            if (callback != null && callback instanceof WifiChannelCallback) {
                                callback.onLoadResult(true);
                            }
                        } else {
                            if (callback != null && callback instanceof WifiChannelCallback) {
                                callback.onLoadResult(false);
                            }
                        }

                    }
                    break;
                case 5129 :
                    if (msg.arg1 < 0) {
                        ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str,false);
                        if (callback != null && callback instanceof WifiChannelCallback) {
                            callback.onSaveResult(false);
                        }
                        break;
                    }
                    // Success is reported only when the acknowledgement names the channel config.
                    if(StringUtils.contrast(msgContent.str, "WIFINVR.Channnel")){//信道设置
                        if (callback != null && callback instanceof WifiChannelCallback) {
                            callback.onSaveResult(true);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Nothing is requested here; call requestChannelInfo before reading values.
     */
    public WifiChannelPresenter(WifiChannelCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取区域
     */
    public int getWirelessArea() {
        // Also returns 0 when nothing is loaded, which is the same value as area code 0.
        if (channelInfo != null) {
            return channelInfo.getWirelessArea();
        }
        return 0;
    }

    /**
     * 获取区域可选值
     */
    public String[] getAreaNames() {
        // Index-aligned with getAreaCodes, so "MKK" pairs with 0, "EU" with 1 and "FCC" with 2.
        // These are the codes that getAvailableChannels uses to pick a support list.
        return new String[]{"MKK", "EU", "FCC"};
    }
    public Integer[] getAreaCodes() {
        return new Integer[]{0, 1, 2};
    }

    /**
     * 设置区域
     */
    public void setWirelessArea(int area) {
        // Changing the area changes which support list getAvailableChannels reads. The stored
        // channel is left unchanged.
        if (channelInfo != null) {
            channelInfo.setWirelessArea(area);
        }
    }

    /**
     * 获取是否自动选择最优信道
     */
    public boolean isBestChEnabled() {
        if (channelInfo != null) {
            return channelInfo.isBestchEnable();
        }
        return false;
    }

    /**
     * 设置是否自动选择最优信道
     */
    public void setBestChEnabled(boolean isBestChEnable) {
        if (channelInfo != null) {
            channelInfo.setBestchEnable(isBestChEnable);
        }
    }

    /**
     * 获取Wifi信道
     */
    public int getWirelessChannel() {
        // Returns 0 when the config has not been loaded.
        if (channelInfo != null) {
            return channelInfo.getWirelessChn();
        }
        return 0;
    }

    /**
     * 设置Wifi信道
     */
    public void setWirelessChannel(int channel) {
        // Stored as given, without checking it against getAvailableChannels.
        if (channelInfo != null) {
            channelInfo.setWirelessChn(channel);
        }
    }

    /**
     * 获取可用信道名称
     */
    public String[] getChannelNames() {
        // Converts each channel number to text; for example, [1, 6, 11] becomes ["1", "6", "11"].
        Integer[] channels = getAvailableChannels();
        if (channels != null) {
            String[] names = new String[channels.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = channels[i] + "";
            }
            return names;
        }
        return new String[0];
    }

    /**
     * 根据区域获取可用信道
     */
    public Integer[] getAvailableChannels() {
        // Channel numbers are the 1-based positions of entries equal to 1 in the current area's
        // support list. For example, area 0 with an MKK list of [1, 0, 1] yields [1, 3].
        ArrayList<Integer> channelList = new ArrayList<>();

        try {

            if (channelInfo != null) {
                // An area outside 0 to 2 matches no case and yields an empty array.
                switch (channelInfo.getWirelessArea()) {
                    case 0:
                        for (int i = 0; i < channelInfo.getMkkSupport().size(); i++) {
                            if (channelInfo.getMkkSupport().get(i) == 1) {
                                channelList.add(i + 1);
                            }
                        }
                        break;
                    case 1:
                        for (int i = 0; i < channelInfo.getEusupport().size(); i++) {
                            if (channelInfo.getEusupport().get(i) == 1) {
                                channelList.add(i + 1);
                            }
                        }
                        break;
                    case 2:
                        for (int i = 0; i < channelInfo.getFccSupport().size(); i++) {
                            if (channelInfo.getFccSupport().get(i) == 1) {
                                channelList.add(i + 1);
                            }
                        }
                        break;
                }

                // An empty result, a missing config and any caught exception (such as a null
                // support list) all end in an empty array, never null.
                if(!channelList.isEmpty()){
                    Integer[] array = new Integer[channelList.size()];
                    channelList.toArray(array);
                    return array;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return new Integer[0];
    }

    /**
     * 请求信道配置信息
     */
    public void requestChannelInfo() {
        // The result arrives later through OnFunSDKResult.
        FunSDK.DevGetConfigByJson(sdkUserId, getName(), "WIFINVR.Channnel", 1024, -1, 8000, 0);
    }

    /**
     * 保存信道配置信息
     */
    public void saveChannelInfo() {
        // Without loaded data, nothing is sent and the save is reported as failed at once.
        if (channelInfo != null) {
            FunSDK.DevSetConfigByJson(sdkUserId, getName(), "WIFINVR.Channnel", HandleConfigData.getSendData("WIFINVR.Channnel", "0x08", channelInfo), -1, 8000, 0);
        } else {
            if (callback != null && callback instanceof WifiChannelCallback) {
                callback.onSaveResult(false);
            }
        }
    }
}
