/*
 * A RecyclerView adapter that lists alarm entries. Each row inflates both a picture layout and a
 * video layout, and onBindViewHolder shows only one of them, chosen by isHaveVideo. Thumbnails
 * come from AlarmImageLoader: a cached bitmap is shown at bind time, and a later result reaches
 * onImageLoaded, which finds the row's ImageView by a position tag such as "pic_thumb:3". Outside
 * edit mode, one opened entry is tracked by selectedIndex and reported to the AlarmPicCallback as
 * kind 1 (video) or 2 (picture). In edit mode, selectedItems collects several positions, and that
 * map exists only after setEditMode(true) has created it.
 */
package app.alarm.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseActivity2;
import app.base.util.StringUtils2;
import app.alarm.view.AlarmPicCallback;
import app.cloud.flow.AlarmImageLoader;
import app.cloud.flow.PushLinkManager;

import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.entity.AlarmInfo;
import com.ui.controls.BtnColorBK;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.xmtech.anysee.pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlarmPicAdapter extends RecyclerView.Adapter<AlarmPicAdapter.AlarmPicViewHolder>
        implements AlarmImageLoader.LoadCallback {

    /**
     * Backing list for the rows. Positions in selectedItems, in view tags and in callbacks all
     * index into it, and replaceItems and reset change it in place rather than replacing it.
     */
    public List<AlarmPicVideoInfo> items;
    /**
     * Selected entries keyed by adapter position. It is null until setEditMode(true) creates a new
     * map, and it is cleared when edit mode is left or reset runs.
     */
    public HashMap<Integer, AlarmPicVideoInfo> selectedItems;
    /**
     * Position of the entry opened outside edit mode. It is reset to 0 by reset, replaceItems and
     * entering edit mode, and moved to the opened entry by openItem.
     */
    public int selectedIndex;
    /**
     * Decides whether a flag tap toggles selection or opens the entry. It also disables the swipe
     * menu in onBindViewHolder and picks the checkmark drawable in markSelected.
     */
    public boolean editMode;
    /**
     * Set by toggleSelectAll and cleared by reset or by any deselection in toggleSelection. While
     * it is true, replaceItems puts every new item into selectedItems.
     */
    public boolean selectAllPending;
    /**
     * Used to look up row views by the tags that onBindViewHolder assigns.
     */
    public RecyclerView recyclerView;
    public AlarmPicCallback actionListener;
    public AlarmImageLoader imageLoader;
    /**
     * Passed negated as the last argument of loadBitmapCached. It is set by setEditMode and
     * updateCheckboxVisibility and cleared by reset.
     */
    public boolean checkboxShown;

    public AlarmPicAdapter(Context ctx, RecyclerView recyclerView) {
        items = new ArrayList<>();
        imageLoader = new AlarmImageLoader(ctx);
        // Registering this adapter means results from background loads arrive in onImageLoaded.
        imageLoader.setLoadCallback(this);
        this.recyclerView = recyclerView;
    }

    /**
     * Flips the select-all state. Turning it on maps every position to its item, so three items
     * give keys 0, 1 and 2. Turning it off empties the map. The method does nothing until
     * setEditMode(true) has created selectedItems.
     */
    public void toggleSelectAll() {
        if (selectedItems == null || items == null) {
            return;
        }
        selectAllPending = !selectAllPending;
        if (selectAllPending) {
            for (int idx = 0; idx < items.size(); idx++) {
                AlarmPicVideoInfo info = items.get(idx);
                selectedItems.put(idx, info);
            }
        } else {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Holds both sub-layouts of a row. Taps and long presses on a sub-layout's root are forwarded
     * to its clickLayout, so both paths share one handler.
     */
    public class AlarmPicViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText;
        public ItemViews picViews;
        public ItemViews videoViews;
        public LinearLayout dateFlagLayout;

        public AlarmPicViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.tv_date_flag);
            dateFlagLayout = view.findViewById(R.id.ll_date_flag);
            picViews = new ItemViews();
            picViews.rootLayout = view.findViewById(R.id.layout_alarm_pic_video_pic);
            picViews.timeText = view.findViewById(R.id.tv_item_alarm_pic_video_pic_time);
            picViews.msgText = view.findViewById(R.id.tv_item_alarm_pic_video_pic_msg);
            picViews.thumbImage = view.findViewById(R.id.iv_item_alarm_pic_video_pic_thumb);
            picViews.durationText = view.findViewById(R.id.tv_item_alarm_pic_video_pic_duration);
            picViews.bottomLine = view.findViewById(R.id.iv_item_alarm_pic_video_pic_line_bottom);
            picViews.leftLayout = view.findViewById(R.id.rl_item_alarm_pic_video_pic_left);
            picViews.rightLayout = view.findViewById(R.id.rl_item_alarm_pic_video_pic_right);
            picViews.circleFlag = view.findViewById(R.id.iv_item_alarm_pic_video_pic_circle);
            picViews.deleteButton = view.findViewById(R.id.iv_pic_item_alarm_msg_delete);
            picViews.clickLayout = view.findViewById(R.id.rl_pic_item);
            picViews.swipeLayout = view.findViewById(R.id.sl_pic_item);

            videoViews = new ItemViews();
            videoViews.rootLayout = view.findViewById(R.id.layout_alarm_pic_video_video);
            videoViews.timeText = view.findViewById(R.id.tv_item_alarm_pic_video_video_time);
            videoViews.msgText = view.findViewById(R.id.tv_item_alarm_pic_video_video_msg);
            videoViews.thumbImage = view.findViewById(R.id.iv_item_alarm_pic_video_video_thumb);
            videoViews.durationText = view.findViewById(R.id.tv_item_alarm_pic_video_video_duration);
            videoViews.bottomLine = view.findViewById(R.id.iv_item_alarm_pic_video_video_line_bottom);
            videoViews.leftLayout = view.findViewById(R.id.rl_item_alarm_pic_video_video_left);
            videoViews.rightLayout = view.findViewById(R.id.rl_item_alarm_pic_video_video_right);
            videoViews.circleFlag = view.findViewById(R.id.iv_item_alarm_pic_video_video_circle);
            videoViews.deleteButton = view.findViewById(R.id.iv_video_item_alarm_msg_delete);
            videoViews.clickLayout = view.findViewById(R.id.rl_video_item);
            videoViews.swipeLayout = view.findViewById(R.id.sl_video_item);
            videoViews.viewPicButton = view.findViewById(R.id.btn_video_item_view_pic);

            picViews.rootLayout.setOnClickListener(view1 -> onPicClick(view1));
            picViews.clickLayout.setOnClickListener(view1 -> onPicFlagClick(view1));
            videoViews.rootLayout.setOnClickListener(view1 -> onVideoClick(view1));
            videoViews.clickLayout.setOnClickListener(view1 -> onVideoFlagClick(view1));

            picViews.rootLayout.setOnLongClickListener((view1) -> onPicLongClick(view1));
            // Outside edit mode, a long press asks the listener to enter edit mode and consumes
            // the event. In edit mode it returns false, so the event is not consumed.
            picViews.clickLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!editMode) {
                        actionListener.setEditMode(true);
                        return true;
                    }
                    return false;
                }
            });

            videoViews.rootLayout.setOnLongClickListener((view1) -> onVideoLongClick(view1));
            videoViews.clickLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!editMode) {
                        actionListener.setEditMode(true);
                        return true;
                    }
                    return false;
                }
            });

            // Picture and video rows both hand the item and its position to onVideoInfoClick. Any
            // exception, for example from items.get when getAdapterPosition returns -1, is caught,
            // and the swipe menu closes either way.
            picViews.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int idx = getAdapterPosition();
                        AlarmPicVideoInfo info = items.get(idx);
                        actionListener.onVideoInfoClick(view, info, idx);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    picViews.swipeLayout.quickClose();
                }
            });
            videoViews.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int idx = getAdapterPosition();
                        AlarmPicVideoInfo info = items.get(idx);
                        actionListener.onVideoInfoClick(view, info, idx);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    videoViews.swipeLayout.quickClose();
                }
            });
            // Reports the row position to the listener, then closes the swipe menu.
            videoViews.viewPicButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int idx = getAdapterPosition();
                        actionListener.onPicIndexChanged(idx);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    videoViews.swipeLayout.quickClose();
                }
            });
        }

        private void onPicClick(View view) {
            picViews.clickLayout.performClick();
        }

        private void onPicFlagClick(View view) {
            // Positions outside the list, such as -1 for a holder that is being removed, are
            // ignored.
            int idx = getAdapterPosition();
            if (idx < 0 || idx >= items.size()) {
                return;
            }
            if (editMode) {
                // The tag matches the one set in onBindViewHolder. The lookup returns null for
                // rows that are not attached, and markSelected and markUnselected ignore null.
                ImageView imgV = recyclerView.findViewWithTag("pic_flag:" + idx);
                toggleSelection(imgV, idx, true);
            } else {
                if (actionListener != null) {
                    // Un-marks the previously opened row before selectedIndex moves, then reports
                    // kind 2 for a picture entry.
                    ImageView imgV = recyclerView.findViewWithTag("pic_flag:" + selectedIndex);
                    if (imgV != null) {
                        markUnselected(imgV);
                    }
                    selectedIndex = idx;
                    actionListener.onItemClick(view, 2, selectedIndex);
                }
            }
            // A full rebind redraws every flag from selectedItems or selectedIndex, so markings
            // stay consistent after the change.
            notifyDataSetChanged();
        }

        private void onVideoClick(View view) {
            videoViews.clickLayout.performClick();
        }

        private void onVideoFlagClick(View view) {
            int idx = getAdapterPosition();
            if (idx < 0 || idx >= items.size()) {
                return;
            }
            if (editMode) {
                ImageView imgV = recyclerView.findViewWithTag("video_flag:" + idx);
                toggleSelection(imgV, idx, true);
            } else {
                if (actionListener != null) {
                    // Same flow as the picture handler but with the "video_flag:" tag. It reports
                    // kind 1 and marks this holder's own flag directly before the rebind.
                    ImageView imgV = recyclerView.findViewWithTag("video_flag:" + selectedIndex);
                    if (imgV != null) {
                        markUnselected(imgV);
                    }
                    selectedIndex = idx;
                    actionListener.onItemClick(view, 1, selectedIndex);
                    markSelected(videoViews.circleFlag);
                }
            }
            notifyDataSetChanged();
        }

        private boolean onPicLongClick(View view) {
            return picViews.clickLayout.performLongClick();
        }

        private boolean onVideoLongClick(View view) {
            return videoViews.clickLayout.performLongClick();
        }
    }

    /**
     * The views of one sub-layout. Only the video instance has viewPicButton assigned.
     */
    public class ItemViews {
        public TextView timeText;
        public TextView msgText;
        public ImageView thumbImage;
        public TextView durationText;
        public ImageView bottomLine;
        public RelativeLayout leftLayout;
        public RelativeLayout rightLayout;
        public ImageView circleFlag;
        public BtnColorBK deleteButton;
        public BtnColorBK viewPicButton;
        public RelativeLayout rootLayout;
        public RelativeLayout clickLayout;
        public SwipeMenuLayout swipeLayout;
    }

    @Override
    public AlarmPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent means the layout's root does not get its layout_ attributes
        // applied from a parent at this point.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_pic_video, null);
        BaseActivity2.translateViews((ViewGroup) view);
        return new AlarmPicViewHolder(view);
    }

    /**
     * Returns the alarm channel at pos. It returns 0 when the list is null, pos is past the end,
     * or the entry or its AlarmInfo is missing.
     */
    public int getChannelAt(int pos) {
        int chn = 0;
        if (items != null && pos < items.size()) {
            AlarmPicVideoInfo info = items.get(pos);
            AlarmInfo alarmInfo;
            if (info != null && info.getAlarmInfo() != null) {
                alarmInfo = info.getAlarmInfo();
                if (alarmInfo != null) {
                    chn = alarmInfo.getChannel();
                }
            }
        }
        return chn;
    }

    /**
     * Same lookup as getChannelAt, but it returns the start time, or null in those fallback cases.
     */
    public String getStartTimeAt(int pos) {
        String sTm = null;
        AlarmPicVideoInfo info;
        AlarmInfo alarmInfo;
        if (items != null && pos < items.size()) {
            info = items.get(pos);
            if (info != null && info.getAlarmInfo() != null) {
                alarmInfo = info.getAlarmInfo();
                if (alarmInfo != null) {
                    sTm = alarmInfo.getStartTime();
                }
            }
        }
        return sTm;
    }

    /**
     * Builds a new list of the entries whose isHaveVideo is true, in list order. The list is empty
     * when there are none.
     */
    public List<AlarmPicVideoInfo> getVideoItems() {
        List<AlarmPicVideoInfo> videoItems = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (AlarmPicVideoInfo item : items) {
                if (item.isHaveVideo()) {
                    videoItems.add(item);
                }
            }
        }
        return videoItems;
    }

    /**
     * Returns the entry opened outside edit mode. It returns null when the list is null or
     * selectedIndex is past the end, for example after the list shrank.
     */
    public AlarmPicVideoInfo getSelectedItem() {
        if (items == null || selectedIndex >= items.size()) {
            return null;
        }
        return items.get(selectedIndex);
    }

    /**
     * Returns the adapter's own map rather than a copy, so changes made by the caller affect the
     * selection state.
     */
    public HashMap<Integer, AlarmPicVideoInfo> getSelectedItems() {
        return selectedItems;
    }

    public boolean hasSelectedItems() {
        return selectedItems != null && !selectedItems.isEmpty();
    }

    // With togglePrevState false the current selection state is only redrawn.
    public final void toggleSelection(ImageView imgV, int idx, boolean togglePrevState) {
        if (idx < 0 || idx >= items.size()) {
            return;
        }
        try {
            AlarmPicVideoInfo picVideoInfo = selectedItems.get(idx);
            boolean isSelected = false;
            if (picVideoInfo == null) {
                if (togglePrevState) {
                    picVideoInfo = items.get(idx);
                    selectedItems.put(idx, picVideoInfo);
                    isSelected = true;
                }
            } else {
                if (!togglePrevState) {
                    isSelected = true;
                } else {
                    selectedItems.remove(idx);
                }
            }
            if (isSelected) {
                markSelected(imgV);
            } else {
                selectAllPending = false;
                markUnselected(imgV);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (actionListener != null) {
            // Runs after each call, including the redraws that onBindViewHolder makes for every
            // bound row in edit mode.
            boolean isSelectAll = (selectedItems.size() == items.size());
            actionListener.setSelectAll(isSelectAll);
        }
    }

    public boolean isCheckboxShown() {
        return checkboxShown;
    }

    /**
     * In edit mode this shows the checkmark, otherwise the position marker, at 16 dp.
     * requestLayout is needed because the size is changed on the existing layout params.
     */
    public final void markSelected(ImageView imV) {
        if (imV == null) {
            return;
        }
        imV.setImageResource(editMode ? R.drawable.correct_sel : R.drawable.ic_alarm_pic_video_position_sel);
        ViewGroup.LayoutParams params = imV.getLayoutParams();
        if (params != null) {
            params.width = StringUtils2.dpToPx(imV.getContext(), 16.0F);
            params.height = StringUtils2.dpToPx(imV.getContext(), 16.0F);
        }
        imV.requestLayout();
    }

    /**
     * Restores the normal marker at 10 dp, the smaller size that markSelected enlarges.
     */
    public final void markUnselected(ImageView imV) {
        if (imV == null) {
            return;
        }
        imV.setImageResource(R.drawable.ic_alarm_pic_video_position_nor);
        ViewGroup.LayoutParams params = imV.getLayoutParams();
        if (params != null) {
            params.width = StringUtils2.dpToPx(imV.getContext(), 10.0F);
            params.height = StringUtils2.dpToPx(imV.getContext(), 10.0F);
        }
        imV.requestLayout();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void onBindViewHolder(AlarmPicViewHolder holder, int position) {
        // Positions outside the list are skipped, and a null entry leaves the holder's earlier
        // contents in place.
        if (position < 0 || position >= items.size()) {
            return;
        }
        try {
            AlarmPicVideoInfo picVideoInfo = items.get(position);
            if (picVideoInfo == null) {
                return;
            }
            Bitmap picBk = null;
            if (picVideoInfo.isHaveVideo()) {
                // Exactly one sub-layout is made visible. The checks further down rely on that
                // visibility to know which views to fill.
                holder.picViews.rootLayout.setVisibility(View.GONE);
                holder.videoViews.rootLayout.setVisibility(View.VISIBLE);
                // bindVideoItem
                holder.videoViews.timeText.setText(picVideoInfo.getAlarmTime());
                holder.videoViews.msgText.setText(PushLinkManager.getEventTitle(picVideoInfo.getAlarmEvent()));
                holder.videoViews.thumbImage.setTag("video_thumb:" + position);
                // The duration label is a fixed text, not taken from the entry.
                holder.videoViews.durationText.setText("6'");
                holder.videoViews.rootLayout.setTag("video_layout:" + position);
                holder.videoViews.circleFlag.setTag("video_flag:" + position);
                // Type 1 is the code that onImageLoaded maps to the "video_thumb:" tag. The
                // position is echoed back in the callback so the result can find this row.
                picBk = imageLoader.loadBitmapCached(
                        picVideoInfo.getAlarmInfo(), 1, position, 96, 54, !checkboxShown);
                holder.videoViews.swipeLayout.setSwipeEnable(!editMode);
                if (editMode) {
                    // In edit mode the flag is only redrawn from selectedItems, because false does
                    // not change the selection.
                    toggleSelection(holder.videoViews.circleFlag, position, false);
                } else {
                    if (selectedIndex == position) {
                        markSelected(holder.videoViews.circleFlag);
                    } else {
                        markUnselected(holder.videoViews.circleFlag);
                    }
                }
            } else {
                holder.videoViews.rootLayout.setVisibility(View.GONE);
                holder.picViews.rootLayout.setVisibility(View.VISIBLE);
                // bindPicItem
                holder.picViews.timeText.setText(picVideoInfo.getAlarmTime());
                holder.picViews.msgText.setText(PushLinkManager.getEventTitle(picVideoInfo.getAlarmEvent()));
                holder.picViews.thumbImage.setTag("pic_thumb:" + position);
                holder.picViews.rootLayout.setTag("pic_layout:" + position);
                holder.picViews.circleFlag.setTag("pic_flag:" + position);
                // Picture rows without a picture make no load request, so picBk stays null and the
                // no-picture drawable is used below.
                if (picVideoInfo.isHavePic()) {
                    picBk = imageLoader.loadBitmapCached(
                            picVideoInfo.getAlarmInfo(), 2, position, 96, 54, !checkboxShown);
                }
                holder.picViews.swipeLayout.setSwipeEnable(!editMode);
                if (editMode) {
                    toggleSelection(holder.picViews.circleFlag, position, false);
                } else {
                    if (selectedIndex == position) {
                        markSelected(holder.picViews.circleFlag);
                    } else {
                        markUnselected(holder.picViews.circleFlag);
                    }
                }
            }

            if (picVideoInfo.isShowTopFlag()) {
                holder.dateFlagLayout.setVisibility(View.VISIBLE);
                holder.dateText.setText(picVideoInfo.getAlarmDate());
            } else {
                holder.dateFlagLayout.setVisibility(View.GONE);
            }

            // An entry with isShowBottomFlag hides its separator line, and any other entry shows
            // it. Only the visible sub-layout is touched.
            if (picVideoInfo.isShowBottomFlag()) {
                if (holder.videoViews.rootLayout.getVisibility() == View.VISIBLE) {
                    holder.videoViews.bottomLine.setVisibility(View.GONE);
                } else {
                    if (holder.picViews.rootLayout.getVisibility() == View.VISIBLE) {
                        holder.picViews.bottomLine.setVisibility(View.GONE);
                    }
                }
            } else {
                if (holder.videoViews.rootLayout.getVisibility() == View.VISIBLE) {
                    holder.videoViews.bottomLine.setVisibility(View.VISIBLE);
                } else {
                    if (holder.picViews.rootLayout.getVisibility() == View.VISIBLE) {
                        holder.picViews.bottomLine.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (holder.picViews.rootLayout.getVisibility() == View.VISIBLE) {
                // set bg bitmap
                if (picBk != null) {
                    holder.picViews.thumbImage.setImageBitmap(picBk);
                } else {
                    if (picVideoInfo.isHavePic()) {
                        holder.picViews.thumbImage.setImageResource(R.drawable.monitor_bg);
                    } else {
                        holder.picViews.thumbImage.setImageResource(R.drawable.ic_alarm_no_pic);
                    }
                }
            } else if (holder.videoViews.rootLayout.getVisibility() == View.VISIBLE) {
                if (picBk != null) {
                    holder.videoViews.thumbImage.setImageBitmap(picBk);
                } else {
                    holder.videoViews.thumbImage.setImageResource(R.drawable.monitor_bg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Clears items and selections, passes loadingEnabled to the loader and returns every mode to
     * its default. It does not call notifyDataSetChanged, so the rows on screen remain until the
     * next refresh.
     */
    public void reset(boolean loadingEnabled) {
        if (items != null) {
            items.clear();
        }
        if (selectedItems != null) {
            selectedItems.clear();
        }
        if (imageLoader != null) {
            imageLoader.setLoadingEnabled(loadingEnabled);
        }
        selectedIndex = 0;
        editMode = false;
        selectAllPending = false;
        checkboxShown = false;
    }

    /**
     * The result only tells whether the list has entries. It does not depend on whether openItem
     * succeeded.
     */
    public final boolean openItemAndRefresh(int pos) {
        openItem(pos);
        notifyDataSetChanged();
        return items != null && !items.isEmpty();
    }

    /**
     * Copies data into the existing list and resets selectedIndex. When select-all is pending, it
     * re-selects every new position, which needs selectedItems to exist. It returns false for null
     * input or on any exception, and otherwise returns the result of openItemAndRefresh.
     */
    public boolean replaceItems(List<AlarmPicVideoInfo> data, int indexToOpen) {
        if (data == null || items == null) {
            return false;
        }
        try {
            items.clear();
            items.addAll(data);
            selectedIndex = 0;
            if (selectAllPending) {
                for (int idx = 0; idx < items.size(); idx++) {
                    AlarmPicVideoInfo info = items.get(idx);
                    selectedItems.put(idx, info);
                }
            }
            return openItemAndRefresh(indexToOpen);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only forwards the keyword to the image loader. The adapter's list is not filtered here.
     */
    public void setFilterKeyword(String keyword) {
        if (imageLoader != null) {
            imageLoader.setKeyword(keyword);
        }
    }

    @Override
    public void onImageLoaded(boolean isSuccess, String fileName, Bitmap bitmap, int dataType, int position) {
        if (isSuccess) {
            ImageView imageView = null;
            if (dataType == 2) { //load thumb
                imageView = recyclerView.findViewWithTag("pic_thumb:" + position);
            } else if (dataType == 1) { // load video bg
                imageView = recyclerView.findViewWithTag("video_thumb:" + position);
            }
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * The checkbox is shown in night mode or in edit mode. No refresh is triggered, so the change
     * takes effect at the next bind.
     */
    public void updateCheckboxVisibility(boolean isNight) {
        if (isNight || editMode) {
            checkboxShown = true;
        } else {
            checkboxShown = false;
        }
    }

    /**
     * Entering edit mode creates a fresh map, which discards earlier selections, and resets
     * selectedIndex. Leaving it clears the map. The full refresh then redraws the flags and the
     * swipe state.
     */
    public void setEditMode(boolean enabled) {
        editMode = enabled;
        checkboxShown = enabled;
        if (editMode) {
            selectedItems = new HashMap<>();
            selectedIndex = 0;
        } else {
            if (selectedItems != null) {
                selectedItems.clear();
            }
        }
        notifyDataSetChanged();
    }

    public void setActionListener(AlarmPicCallback callback) {
        this.actionListener = callback;
    }

    /**
     * A negative position returns false. A position past the end falls back to 0, so with 3 items,
     * position 7 opens entry 0. Video entries report kind 1 and non-video entries with a picture
     * report kind 2, both with a null view.
     */
    public boolean openItem(int position) {
        if (items == null || items.isEmpty() || position < 0) {
            return false;
        }
        int pos = position >= items.size() ? 0 : position;
        AlarmPicVideoInfo info = items.get(pos);
        if (info == null || info.getAlarmInfo() == null) {
            return false;
        }
        AlarmInfo alarmInfo = info.getAlarmInfo();
        if (alarmInfo != null) {
            selectedIndex = pos;
            if (alarmInfo.isVideoInfo()) {
                if (actionListener != null) {
                    actionListener.onItemClick(null, 1, pos);
                }
            } else {
                // A non-video entry without a picture still moves selectedIndex and returns true,
                // but no callback is sent.
                if (alarmInfo.isHavePic()) {
                    if (actionListener != null) {
                        actionListener.onItemClick(null, 2, pos);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Loads the picture at index into the caller's callback instead of this adapter's, so the
     * result is not applied to a row. Without a picture, the callback receives an immediate
     * failure with type 2 and position -1, the same position passed to loadBitmapAsync.
     */
    public void loadPicForCallback(int index, AlarmImageLoader.LoadCallback callback) {
        if (items == null || index >= items.size()) {
            return;
        }
        AlarmPicVideoInfo info = items.get(index);
        if (info == null || info.getAlarmInfo() == null) {
            return;
        }
        if (info.isHavePic()) {
            AlarmInfo alarmInfo = info.getAlarmInfo();
            if (alarmInfo != null) {
                imageLoader.loadBitmapAsync(alarmInfo, 2, 0, 0, -1, callback);
            }
        } else {
            if (callback != null) {
                callback.onImageLoaded(false, null, null, 2, -1);
            }
        }
    }

}
