package net.torranor.callback;

/**
 * 网络配置回调
 */
public interface NetConfigCallback {
    /**
     * 设置结果
     *
     * @param msg 是否设置成功
     */
    void onSaveResult(boolean msg);

    /**
     * 获取配置
     *
     * @param msg 是否获取成功
     */
    void onLoadResult(boolean msg);
}
