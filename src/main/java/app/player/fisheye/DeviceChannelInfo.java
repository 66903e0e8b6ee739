/*
 * Carries a device's display name along with the inherited channel play data.
 */
package app.player.fisheye;

import app.media.ChannelInfo;

/**
 * 设备信息，继承于类 ChannelInfo
 */
public class DeviceChannelInfo extends ChannelInfo {
    public String deviceName;
}
