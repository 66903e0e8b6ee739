/*
 * Callbacks for the alarm picture list: edit and select-all modes, item and video-info taps, and
 * changes to the shown picture index.
 */
package app.alarm.view;

import android.view.View;

import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;

public interface AlarmPicCallback {
	void setEditMode(boolean editMode);
	void setSelectAll(boolean selectAll);
	void onItemClick(View view, int position, int row);
	void onVideoInfoClick(View view, AlarmPicVideoInfo picVideoInfo, int type);

	void onPicIndexChanged(int index);
}
