package app.devicesettings.camera;

import com.lib.sdk.struct.SDK_TitleDot;

import app.ui.settings.wakeup.BasePresenter;

public interface SettingsPresenter  extends BasePresenter{

    /**
     * 保存配置
     * @param devId 设备
     * @param channelNum 通道
     * @param channelSettingTitle 当前通道标题
     * @param mAutoPowerOff 关机时间
     * @param dot 时间格式和星期
     * @param mirror 镜像
     * @param flop 翻转
     */
    void saveSettings(String devId, int channelNum, String channelSettingTitle, int mAutoPowerOff, SDK_TitleDot dot, int mirror, int flop);

    /**
     * Fills the view through SettingsView setters as each config for this channel arrives.
     */
    void loadSettings(String devId, int channelNum);
}
