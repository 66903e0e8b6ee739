package playback.view;

/**
 * 云服务能力检查结果监听器
 */
public interface PlaybackCheckListener {
    /**
     * 检查通过回调
     */
    void onCheckPassed(String selectedDeviceId, int channelId);

    /**
     * 检查失败回调
     */
    void onCheckFailed(String devId);
}
