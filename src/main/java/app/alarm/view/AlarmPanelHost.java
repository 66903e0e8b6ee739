/*
 * Operations an alarm panel host offers: loading and empty states, toolbar and refresh switches,
 * progress and page counts, selection mode, context and error codes.
 */
package app.alarm.view;

import android.content.Context;

/**
 * 功能：告警主控面板 UI
 */
public interface AlarmPanelHost {

    void setLoadingVisible(boolean showLoading);
    void setEmptyTip(int tipResId);

    void setToolbarEnabled(boolean enabled);

    void setRefreshEnabled(boolean enabled);

    void setProgress2(int current, int total, int progress);
    void setSelectMode(boolean selectMode);
    void showEmptyView();
    void showPageCount(boolean showTotalCount, int totalCount);

    Context getContext();

    void showErrorCode(int errorCode);
}
