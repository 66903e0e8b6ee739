/*
 * Holds one device's SystemInfoBean and an int state, starting at 0, kept per device id in
 * DeviceManager.channelInfos.
 */
package app.device;

import com.lib.sdk.bean.SystemInfoBean;

public class ChannelInfo {
    public SystemInfoBean systemInfo;
    public int state = 0;
}
