/*
 * Holds a device's human-detection settings, fetches and saves them through FunSDK, and receives
 * every reply in OnFunSDKResult under the handle obtained in the constructor. Loading is a chain:
 * requestRuleLimit asks for HumanRuleLimit, and only when that reply parses are
 * Detect.HumanDetection and Detect.DetectTrack requested for the current device. The parsed beans
 * are cached in fields and read or edited through the accessors. saveConfig writes the
 * HumanDetectionBean back. release unregisters the handle.
 */
package humandetection.impl;

import android.os.Message;

import app.device.DeviceManager;
import app.ui.ErrorCodeHelper;

import app.common.ByteUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;

import humandetection.listener.HumanDetectionListener;

public class HumanDetectionManager implements IFunSDKResult {

    /**
     * Null until a Detect.HumanDetection reply parses or setHumanDetection is called; the
     * accessors edit this same object in place, and saveConfig sends it.
     */
    private HumanDetectionBean humanDetection;
    private DetectTrackBean detectTrack;
    /**
     * Filled from the HumanRuleLimit reply, and its arrival is what starts the other two reads.
     */
    private ChannelHumanRuleLimitBean ruleLimit;

    private HumanDetectionListener listener;
    private int handle;

    public ChannelHumanRuleLimitBean getRuleLimit() {
        return ruleLimit;
    }

    public HumanDetectionManager(HumanDetectionListener listener) {
        this.listener = listener;
        // The handle is still 0 here; GetId ties the returned handle to this object, and every
        // request below uses that handle.
        handle = FunSDK.GetId(handle, this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Any negative arg1 is reported as a failed change whatever the request was, so a failed
        // read also goes to onDetectionChanged(false) rather than onDetectionLoaded.
        if (msg.arg1 < 0) {
            if (listener != null) {
                listener.onDetectionChanged(false);
            }
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }
        switch (msg.what) {
            case 5128: {
                if (StringUtils.contrast(msgContent.str, "Detect.HumanDetection")) {
                    if (msgContent.pData != null) {
                        HandleConfigData config = new HandleConfigData();
                        if (config.getDataObj(
                                ByteUtils.decodeData(msgContent.pData),
                                HumanDetectionBean.class)) {
                            humanDetection = (HumanDetectionBean) config.getObj();
                            if (humanDetection != null && listener != null) {
                                listener.onDetectionLoaded(true);
                                // This break skips the failure notice below. That notice is
                                // reached only when the payload was missing, did not parse, or
                                // parsed to null.
                                break;
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onDetectionLoaded(false);
                    }
                } else if (StringUtils.contrast(msgContent.str, "Detect.DetectTrack")) {
                    if (msgContent.pData != null) {
                        HandleConfigData config = new HandleConfigData();
                        if (config.getDataObj(
                                ByteUtils.decodeData(msgContent.pData),
                                DetectTrackBean.class)) {
                            detectTrack = (DetectTrackBean) config.getObj();
                        }
                    }
                }
                break;
            }
            case 5129: {
                // Only a Detect.HumanDetection name is reported here; other names on this message
                // reach the listener as nothing.
                if (StringUtils.contrast(msgContent.str, "Detect.HumanDetection")
                        && listener != null) {
                    listener.onDetectionChanged(true);
                }
                break;
            }
            case 5131: {
                if (StringUtils.contrast(msgContent.str, "HumanRuleLimit")) {
                    HandleConfigData config = new HandleConfigData();
                    // If the rule-limit payload does not parse, neither follow-up read is sent, so
                    // humanDetection keeps its old value and no load callback fires.
                    if (config.getDataObj(ByteUtils.decodeData(msgContent.pData),
                            ChannelHumanRuleLimitBean.class)) {
                        ruleLimit = (ChannelHumanRuleLimitBean) config.getObj();

                        // 获取人体侦测数据
                        FunSDK.DevGetConfigByJson(handle,
                                DeviceManager.getInstance().getCurrentDevId(),
                                "Detect.HumanDetection", 4096,
                                DeviceManager.getInstance().getState(), 8000, 0);
                        // 获取DetectTrack
                        FunSDK.DevGetConfigByJson(handle,
                                DeviceManager.getInstance().getCurrentDevId(),
                                "Detect.DetectTrack", 4096, -1, 8000, 0);
                    }
                }
                break;
            }
        }

        return 0;
    }

    /**
     * Unregisters the handle taken in the constructor; call this once the manager is no longer in
     * use.
     */
    public void release() {
        FunSDK.UnRegUser(handle);
    }

    public HumanDetectionBean getHumanDetection() {
        return humanDetection;
    }

    /**
     * Does nothing until a human-detection bean has been parsed or set. DeviceManager.getState()
     * supplies both the request channel and the full config name, the same channel the read used.
     */
    public void saveConfig() {
        if (humanDetection == null) {
            return;
        }
        FunSDK.DevSetConfigByJson(handle, DeviceManager.getInstance().getCurrentDevId(),
                "Detect.HumanDetection",
                HandleConfigData.getSendData(
                        HandleConfigData.getFullName("Detect.HumanDetection",
                                DeviceManager.getInstance().getState()),
                        "0x08", humanDetection),
                DeviceManager.getInstance().getState(), 8000, 0);
    }

    public boolean isHumanEnabled() {
        if (humanDetection != null) {
            return humanDetection.isEnable();
        }
        return false;
    }

    public void setHumanEnabled(boolean humanEnabled) {
        if (humanDetection != null) {
            humanDetection.setEnable(humanEnabled);
        }
    }

    /**
     * The ped-rule accessors read or write only the first PedRules entry; with no rules, the
     * getter returns false and the setter does nothing.
     */
    public boolean isPedRuleEnabled() {
        if (humanDetection != null && !humanDetection.getPedRules().isEmpty()) {
            return humanDetection.getPedRules().get(0).isEnable();
        }
        return false;
    }

    public void setPedRuleEnabled(boolean pedRuleEnabled) {
        if (humanDetection != null && !humanDetection.getPedRules().isEmpty()) {
            humanDetection.getPedRules().get(0).setEnable(pedRuleEnabled);
        }
    }

    public boolean isSupportArea() {
        if (ruleLimit != null) {
            return ruleLimit.isSupportArea();
        }
        return false;
    }

    public boolean isSupportLine() {
        if (ruleLimit != null) {
            return ruleLimit.isSupportLine();
        }
        return false;
    }

    public void setHumanDetection(HumanDetectionBean humanDetectionBean) {
        humanDetection = humanDetectionBean;
    }

    /**
     * Returns 0 both when nothing is loaded and when there are no rules, so a caller cannot tell
     * those cases from a real rule type of 0.
     */
    public int getRuleType2() {
        if (humanDetection != null && !humanDetection.getPedRules().isEmpty()) {
            return humanDetection.getPedRules().get(0).getRuleType();
        }
        return 0;
    }

    public void setRuleType2(int ruleType) {
        if (humanDetection != null && !humanDetection.getPedRules().isEmpty()) {
            humanDetection.getPedRules().get(0).setRuleType(ruleType);
        }
    }

    public boolean isShowTrack() {
        return humanDetection != null && humanDetection.isShowTrack();
    }

    public void setShowTrack(boolean showTrack){
        if (humanDetection != null) {
            humanDetection.setShowTrack(showTrack);
        }
    }


    /**
     * True only when a DetectTrack bean was parsed and its enable value is exactly 1.
     */
    public boolean isTrackEnabled() {
        return detectTrack != null && detectTrack.getEnable() == 1;
    }

    public boolean isRuleLimitShowTrack() {
        if (ruleLimit != null) {
            return ruleLimit.isShowTrack();
        }
        return false;
    }

    /**
     * Starts the load chain; the HumanRuleLimit reply is handled under message 5131 in
     * OnFunSDKResult.
     */
    public void requestRuleLimit() {
        FunSDK.DevCmdGeneral(handle, DeviceManager.getInstance().getCurrentDevId(), 1360, "HumanRuleLimit", -1, 8000, null, -1, 0);
    }
}
