package app.voice.listener;

import android.content.Context;

/**
 * 监听语音回复控制器
 */
public interface VoiceReplyListener {
    /**
     * 语音回复准备就绪
     */
    void onReplyReady();

    /**
     * 获取上下文对象
     * @return 上下文
     */
    Context getContext();
}
