package wifi.channel.callback;

/**
 * 设置信道回调
 */
public interface WifiChannelCallback{

    /**
     * 信道设置是否成功
     */
    void onSaveResult(boolean msgContent);

    /**
     * 信道配置获取是否成功
     */
    void onLoadResult(boolean msgContent);
}
