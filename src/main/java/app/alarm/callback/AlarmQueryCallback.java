/*
 * Gives the alarm query presenter a Context, an active-state check and query results.
 */
package app.alarm.callback;

import android.content.Context;

public interface AlarmQueryCallback {
    Context getContext();

    boolean isActive();

    /**
     * 查询结果回调
     */
    void onQueryResult(String date, boolean hasData, int seq);
}
