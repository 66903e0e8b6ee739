/*
 * Callbacks that AlarmQueryPresenter uses for its context, VR readiness and query results.
 */
package playback.view;

import android.content.Context;

/**
 * 报警查询向宿主页面反馈结果的接口。
 */
public interface PlaybackHost {
    Context getContext();

    boolean isReady();

    /**
     * 通知查询结果：报警日期及设备类型判断结果，失败时为 null 与 false。
     */
    void notifyStatus(String date, boolean available);
}
