/*
 * Decides whether a device, or one of its channels, can be driven as a pan-tilt camera. It uses
 * numeric ability flags queried through FunSDK, per-channel ability records and the hardware
 * string in a SystemInfoBean. hasRnHardware is the shared hardware test. hasPtzCapability calls it
 * on cached channel info, and again on the device-wide info map when no ability flag is set.
 * supportPtz simply forwards to hasPtzCapability.
 */
package app.util;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;

import java.util.Map;

import app.device.DeviceManager;
import app.device.share.SystemFunctionManager;
import app.device.share.SystemInfoCache;

public class DeviceAbility {
    public static boolean hasPtzAbilities(String devSn) {
        if (StringUtils.isStringNULL(devSn)) {
            return false;
        }
        // All three ability flags must be positive, so a device reporting direction control but
        // not zoom or preset attributes returns false here.
        boolean hasPtzAbs = FunSDK.GetDevAbility(devSn, "OtherFunction/SupportPTZDirectionControl") > 0 &&
                FunSDK.GetDevAbility(devSn, "OtherFunction/SupportSetPTZPresetAttribute") > 0 &&
                FunSDK.GetDevAbility(devSn, "OtherFunction/SupportBallTelescopic") > 0;
        return hasPtzAbs;
    }

    public static boolean hasRnHardware(SystemInfoBean sysInfo) {
        boolean hasPtz = false;
        try {
            String hw;
            if (sysInfo != null) {
                hw = sysInfo.getHardWare();
            } else {
                hw = "";
            }
            // Any "_"-separated segment of at least two characters that starts with R or N counts:
            // "AB_R1" splits into "AB" and "R1" and returns true. A null bean gives [""] and
            // false. The length check runs before trim, so " R" passes.
            String[] hws = hw.split("_");
            int i = 0;
            while (i < hws.length) {
                if (hws[i] != null && hws[i].length() >= 2) {
                    String str = hws[i].trim();
                    if (str.startsWith("R") || str.startsWith("N")) {
                        hasPtz = true;
                    }
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasPtz;
    }

    public static boolean hasPtzCapability(String devId, int channelId) {
        boolean hasPtzAbs = false;
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }
        SystemFunctionManager mg = SystemFunctionManager.getInstance();
        if (mg != null) {
            // Checks run in order and stop at the first hit: per-channel flags (either direction
            // control or zoom is enough), cached channel hardware, device-level FunSDK flags, then
            // the device-wide system info map. The result is false only when every step misses.
            boolean systemHasPtz = mg.isAbilitySupported(devId, channelId, "OtherFunction/SupportPTZDirectionControl") || mg.isAbilitySupported(devId, channelId, "OtherFunction/SupportBallTelescopic");
            if (systemHasPtz) {
                return true;
            }
            SystemInfoBean sysInfo = SystemInfoCache.getInstance().getSystemInfo(devId, channelId, null);
            if (sysInfo != null && hasRnHardware(sysInfo)) {
                return true;
            }
        }
        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportPTZDirectionControl") > 0) {
            hasPtzAbs = true;
        }
        if (hasPtzAbs) {
            return true;
        }
        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportBallTelescopic") > 0) {
            hasPtzAbs = true;
        } else {
            hasPtzAbs = false;
        }
        if (hasPtzAbs) {
            return true;
        }
        Map<String, SystemInfoBean> sysInfos = DeviceManager.getInstance().getSystemInfos();
        if (sysInfos == null) {
            return false;
        }
        if (sysInfos.containsKey(devId)) {
            return hasRnHardware(sysInfos.get(devId));
        }
        return false;
    }

    public static boolean supportPtz(String devId, int channelId) {
        return hasPtzCapability(devId, channelId);
    }
}
