/*
 * Lets the presenter reach its host screen, its list, the delete outcome and image-loading
 * progress as total and finished counts.
 */
package app.alarm.view;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 功能：告警列表UI抽象
 */
public interface AlarmListView {
	RecyclerView getRecyclerView();
	void showDeleteResult(boolean delResult);
	Activity getActivity();
	void updateProgress(boolean isOk, int total, int finish);
}
