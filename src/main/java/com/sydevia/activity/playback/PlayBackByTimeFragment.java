/*
 * Shows a horizontal timeline for one day's recordings and keeps it in step with a playback time
 * held in a PlaybackTimeState. While the user drags, the scroll offset is turned into a minute of
 * day and a second, and the listener hears about it at most once per 60 units of time. When
 * scrolling stops, a one-second Timer tries to snap the pointer to the nearest minute that has a
 * recording, using the map from DeviceManager. It then posts to a Handler so the scroll and the
 * callback run on the thread that created the Handler. The canSync flag, guarded by lock, switches
 * off this scroll-to-time translation.
 */
package com.sydevia.activity.playback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.devicelist.MatchLeagueRoundAdapter;
import core.app.listener.ItemClickListener;
import app.common.playback.PlaybackTimeState;
import app.device.DeviceManager;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XMRecyclerView;
import com.xmtech.anysee.pro.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * Listens to the adapter's item clicks, which jump the timeline to the first recorded minute from
 * the tapped slot onward; long clicks are ignored.
 */
public class PlayBackByTimeFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public RelativeLayout bannerLayout;          //显示时间轴布局文件
    public XMRecyclerView recyclerView;         //显示时间轴Grid报表
    public LinearLayoutManager layoutManager;    //布局控制器

    public MatchLeagueRoundAdapter adapter;
    public PlaybackTimeState timeState;              //时间轴状态数据

    public ButtonCheck calendarButton;              //显示日历按钮
    public LinearLayout typeColorLayout;            //录像类型布局文件

    public ItemClickListener callback;          //时间回调接口
    public PlayBackTimeListener listener;           //回调接口

    /**
     * Set true when a drag starts and false when scrolling goes idle, so onTimeChanged fires only
     * during a finger drag and not while a fling settles.
     */
    public boolean scrollIdle;                       //手指拖动中为true
    /**
     * Holds at most one pending snap task: every idle or drag state change cancels the previous
     * one before anything else happens.
     */
    public Timer timer;                              //锁定指针指向一定时间, 再在指定位置接收视频
    /**
     * Last value from FunSDK.ToTimeType that was reported, used to throttle onTimeChanged.
     */
    public int lastTime;                             //上一个时间点, 每隔一分钟发送一次回调

    public Handler handler;                          //Handler信息传递
    /**
     * While true, onScrolled returns at once, so scrolling no longer rewrites the time state; the
     * timer thread and the UI thread both write it.
     */
    public boolean canSync = false;          //是否同步左右滑动
    public byte[] lock = new byte[1];                //同步锁
    /**
     * Zero means no download is active; resetPosition cancels it only when it is non-zero.
     */
    public int downloadHandle;                       //当前下载句柄


    /**
     * 时间轴回调接口
     */
    public interface PlayBackTimeListener {

        void onTimeChanged(int sec);                  //视频时间变化回调

        void onDragStarted();                         //时间轴开始滑动

        void onScrollEnded();                         //时间轴结束滑动
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_record_by_time, container, false);
        initViews();
        // initAdapter must run after initViews because it attaches the adapter to recyclerView,
        // which initViews creates.
        initAdapter(); // 初始化动作必须放到最后
        return rootView;
    }

    /**
     * 初始化TimeAdapter
     */
    public final void initAdapter() {

        timeState = new PlaybackTimeState();
        adapter = new MatchLeagueRoundAdapter(activity, timeState.timeItems, screenWidth, timeState.visibleItemCount, timeState.minutesPerItem);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        recyclerView.setAdapter(adapter);

        // Created on the thread running createContentView, so messages sent from the Timer thread
        // are handled on that thread's looper.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // By now snapToNearestRecord has moved minuteOfDay and second, so this scrolls the
                // strip to the snapped time and then reports it.
                scrollToTime(getCurrentSecond());
                notifyTimeChanged();
            }
        };
    }

    // 时间改变
    public void onDayChanged(int day) {
        timeState.setDay(day);
        adapter.setItems(timeState.timeItems, timeState.visibleItemCount,day);
        adapter.notifyDataSetChanged();
    }

    public void resetAndRefresh() {
        timeState.reset();
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化View值
     */
    public final void initViews() {

        typeColorLayout = (LinearLayout) rootView.findViewById(R.id.remoteplay_record_type_color);
        calendarButton = (ButtonCheck) rootView.findViewById(R.id.btn_show_calendar);
        calendarButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
                // Which dialog or action the button opens depends only on the host activity's
                // type; any other host gets no action.
                if (getActivity() instanceof PlayBackActivity) {
                    ((PlayBackActivity) getActivity()).showSaveDialog();
                } else if (getActivity() instanceof CloudPlayBackActivity) {
                    ((CloudPlayBackActivity) getActivity()).showCalendarDialog();
                } else if (getActivity() instanceof PlayBackPortraitActivity) {
                    ((PlayBackPortraitActivity) getActivity()).shareRecord();
                } else if (getActivity() instanceof CloudPlayBackPortraitActivity) {
                    ((CloudPlayBackPortraitActivity) getActivity()).showShareDialog();
                }
                return false;
            }
        });

        // 获取时间轴布局
        bannerLayout = (RelativeLayout) rootView.findViewById(R.id.banner_rl);
        // These params size and centre the arrow image only; the recycler view is added without
        // them.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        recyclerView = new XMRecyclerView(activity, null);
        bannerLayout.addView(recyclerView);

        // 添加中间箭头
        ImageView img = new ImageView(activity);
        img.setImageResource(R.drawable.arrows);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added after the recycler view, so the arrow is drawn on top of the scrolling timeline as
        // a fixed pointer.
        bannerLayout.addView(img, lp);

        // 水平显示时间轴
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // 设置滑动监听器
        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (null != timer) {
                                timer.cancel();
                                timer = null;
                            }
                            timer = new Timer();
                            // Runs one second after scrolling stops, on the Timer's own thread; a
                            // new drag within that second cancels it.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // 锁定指针指向一定时间, 再接收视频
                                    if (snapToNearestRecord()) {
                                        // A snap was found, so the timer is dropped and the
                                        // Handler is asked to scroll the strip and notify the
                                        // callback.
                                        if (null != timer) {
                                            timer.cancel();
                                            timer = null;
                                        }
                                        // 锁定指针指向一定时间, 再接收视频
                                        handler.sendEmptyMessage(0);
                                    } else {
                                        // No recorded minute was found, so the pointer stays put
                                        // and scroll-to-time translation is turned off.
                                        synchronized (lock) {// 打开读数据开关
                                            canSync = true;
                                        }
                                    }
                                }
                            }, 1000);
                            if (listener != null) {
                                listener.onScrollEnded();
                            }
                            scrollIdle = false;
                        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            if (null != timer) {
                                timer.cancel();
                                timer = null;
                            }
                            // Re-enables scroll-to-time translation for the new drag.
                            synchronized (lock) {// 关闭读数据开关
                                canSync = false;
                            }
                            if (listener != null) {
                                listener.onDragStarted();
                            }
                            scrollIdle = true;
                        }
                    }

                    // 滑动时更新拖动条
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (canSync) {
                            return;
                        }

                        // The visible position plus the first child's left edge give the time, for
                        // example screenWidth 1080 with 6 items of 10 minutes and left -90 gives
                        // 90*6*10*60/1080 = 300 seconds into the item. With the first visible item
                        // at 3, minuteOfDay is then 5 + 30 = 35 and second is 0.
                        int offset = layoutManager.findFirstVisibleItemPosition();
                        View firstView = recyclerView.getChildAt(0);
                        int left = firstView.getLeft();
                        // 拖动了多少秒
                        int sec = (((left * -1) * timeState.visibleItemCount * timeState.minutesPerItem) * 60) / screenWidth;
                        // 计算时、分、秒  1个小时有多大
                        timeState.minuteOfDay = (sec / 60) + (offset * timeState.minutesPerItem);
                        timeState.second = sec % 60;
                        // 更新拖动条
                        if (null == listener) {
                            return;
                        }
                        // Calendar.MONTH is zero-based, hence the +1; minuteOfDay is split into
                        // hour and minute for the SDK.
                        int currentTime = FunSDK.ToTimeType(new int[]{timeState.date.get(Calendar.YEAR), (timeState.date.get(Calendar.MONTH) + 1), timeState.date.get(Calendar.DAY_OF_MONTH), timeState.minuteOfDay / 60, timeState.minuteOfDay % 60, timeState.second});
                        // Only a jump of at least 60 from the last reported value updates
                        // lastTime, so small moves don't flood the listener.
                        if (Math.abs(lastTime - currentTime) >= 60) { // 间隔一分钟拖动一次
                            lastTime = currentTime;
                            // 快速滑动的时候不刷新
                            if (null != listener && scrollIdle) {
                                listener.onTimeChanged(lastTime);
                            }
                        }
                    }
                });
    }

    /**
     * 重置状态
     */
    public void resetPosition() {
        timeState.minuteOfDay = 0;
        timeState.second = 0;
        // The handle is cleared after cancelling so a later reset doesn't cancel it twice.
        if (0 != downloadHandle) {
            FunSDK.CancelDownloadRecordImage(DeviceManager.getInstance().getCurrentDevId(), downloadHandle);
            downloadHandle = 0;
        }
    }

    /**
     * 获取时间状态
     */
    public PlaybackTimeState getTimeStateValue() {
        return timeState;
    }

    /**
     * 获取当前秒数
     */
    public int getCurrentSecond() {
        // Combines the timeline position into seconds of the day, for example minuteOfDay 35 and
        // second 12 give 2112.
        return timeState.minuteOfDay * 60 + timeState.second;
    }

    /**
     * 通知回调时间改变
     */
    public final void notifyTimeChanged() {
        if (callback != null) {
            callback.onItemClick(getClass(), getCurrentSecond());
        }
    }

    /**
     * 设置当前选中日期和录像时间
     *
     * @param currentDate : 当前选中日期
     */
    public void setDateAndRecords(Calendar currentDate, char[][] records) {
        timeState.date = currentDate;
        timeState.setRecords(records);
        // Formats as year/month/day with zero padding, adding 1 to the zero-based Calendar month.
        String date = String.format("%04d/%02d/%02d", currentDate.get(Calendar.YEAR), (currentDate.get(Calendar.MONTH) + 1), currentDate.get(Calendar.DAY_OF_MONTH));
        calendarButton.setRightText(date);
    }

    /**
     * 锁定指针指向一定时间, 再在指定位置接收视频
     */
    public final boolean snapToNearestRecord() {
        // The map's keys are used as minutes of the day and its values mark minutes with a
        // recording; without a map nothing can be snapped.
        TreeMap<Integer, Boolean> alarmMap = DeviceManager.getInstance().getAlarmSwitches();
        if (null == alarmMap) {
            return false;
        }
        // 当前指针选在了有录像的时间点
        if (alarmMap.containsKey(timeState.minuteOfDay) && Boolean.TRUE.equals(alarmMap.get(timeState.minuteOfDay))) {
            // The current minute already has a recording, so the time is left untouched.
            return true;
        }

        // 指定当前时间点存在录像
        boolean isBegin = false;
        boolean isEnd = false;
        // endIndex searches forward from the next minute, bounded by the map's size; delayIndex
        // searches back to minute 0.
        int beginIndex = 0, endIndex = timeState.minuteOfDay + 1, delayIndex = timeState.minuteOfDay - 1;

        // 从当前时间点往后查找，看看有没有录像时间
        while (endIndex < alarmMap.size()) {
            if (Boolean.TRUE.equals(alarmMap.get(endIndex))) {
                isEnd = true;
                break;
            }
            endIndex++;
        }

        // 从当前时间点往前查找，看看有没有录像时间
        while (delayIndex >= 0) {
            if (Boolean.TRUE.equals(alarmMap.get(delayIndex))) {
                isBegin = true;
                beginIndex = delayIndex;
                break;
            }
            delayIndex--;
        }

        // 两个都存在选择最近的1个
        if (isBegin && isEnd) {
            // The nearer side wins and a tie goes to the earlier minute; for example at minute 100
            // with recordings at 95 and 103, endTag 3 < beginTag 5, so the pointer snaps to 103 at
            // second 0.
            int endTag = Math.abs(endIndex - timeState.minuteOfDay);
            int beginTag = Math.abs(beginIndex - timeState.minuteOfDay);
            // 向后滑
            if (endTag >= beginTag) {
                timeState.minuteOfDay = beginIndex;
                timeState.second = 0;
            } else {// 向前滑
                timeState.minuteOfDay = endIndex;
                timeState.second = 0;
            }
            return true;
        }

        // 向前滑
        if (isBegin) {
            timeState.minuteOfDay = beginIndex;
            timeState.second = 0;
            return true;
        }

        // 向后滑
        if (isEnd) {
            timeState.minuteOfDay = endIndex;
            timeState.second = 0;
            return true;
        }

        // Neither direction found a recorded minute.
        return false;
    }

    /**
     * 更新日期显示
     */
    public void updateDateLabel(Calendar currentDate) {
        String date = String.format("%04d/%02d/%02d", currentDate.get(Calendar.YEAR), (currentDate.get(Calendar.MONTH) + 1), currentDate.get(Calendar.DAY_OF_MONTH));
        calendarButton.setRightText(date);
    }

    /**
     * 根据时间, 自动移动时间轴
     *
     * @param dwSecond : 时间点对应的总秒数: 单位/秒
     */
    public void scrollToTime(long dwSecond) {
        // Splits a seconds-of-day value into item index and pixel offset within the item.
        timeState.second = (int) (dwSecond % 60);                                     //秒

        int minute = (int) (dwSecond / 60);
        int hour = (int) (dwSecond / 3600);                        //小时
        int min = (int) (dwSecond % 3600 / 60);                    //分钟

        // For example 3725 seconds gives second 5, minute 62, item 62/10 = 6 with 10 minutes per
        // item, and 2 + 5/60 minutes into that item.
        int index = minute / timeState.minutesPerItem;                               // 通过分钟计算位置
        float sec = (float) (minute % timeState.minutesPerItem) + (timeState.second / 60.f);
        // Width in pixels of one item, for example 1080/6 = 180.
        int icon = screenWidth / timeState.visibleItemCount;

        // 1分钟有多大
        int offset = (int) ((icon * sec) / timeState.minutesPerItem);                //微调时间
        // With the example values the offset is 180*2.083/10, truncated to 37, so item 6 is
        // scrolled 37 pixels left of the start.
        layoutManager.scrollToPositionWithOffset(index, -1 * offset);
    }

    /**
     * 根据时间字符串, 自动移动时间轴
     *
     * @param time : 时间数据,格式为: "00:00:00"
     */
    public void scrollToTimeString(String[] time) {
        String hour = time[0];
        String min = time[1];
        // Only the first two characters of the seconds field are parsed, so a field like "05.000"
        // still yields 5; the position maths then matches scrollToTime.
        String sec = time[2].substring(0, 2);

        timeState.second = Integer.parseInt(sec);
        int minute = Integer.parseInt(hour) * 60 + Integer.parseInt(min);

        int index = minute / timeState.minutesPerItem;                  // 通过分钟计算位置
        float temp = (float) (minute % timeState.minutesPerItem) + (timeState.second / 60.f);
        int icon = screenWidth / timeState.visibleItemCount;

        int offset = (int) ((icon * temp) / timeState.minutesPerItem);
        layoutManager.scrollToPositionWithOffset(index, -1 * offset);
    }

    /**
     * 是否可以同步滚动
     *
     * @return 同步开关的当前值
     */
    public boolean isCanSync() {
        // Read under the same lock the timer thread writes with.
        synchronized (lock) {
            return canSync;
        }
    }

    /**
     * 控制整个视图显示和隐藏
     *
     * @param visibility true显示; false隐藏
     */
    public void setViewVisible(boolean visibility) {
        rootView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 是否显示录像类型和颜色描述
     */
    public void setTypeColorVisible(boolean visibility) {
        typeColorLayout.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置同步开关
     *
     * @param canRecv: 同步开关的新值
     */
    public void setCanSyncValue(boolean canRecv) {
        synchronized (lock) {
            canSync = canRecv;
        }
    }

    /**
     * 设置当前秒数
     *
     * @param minute: 当前秒数值
     */
    public void setMinute(int minute) {
        // Stores the argument as the second within the current minute, not as minuteOfDay.
        timeState.second = minute;
    }

    /**
     * 设置时间回调接口
     */
    public void setCallback(ItemClickListener callback) {
        this.callback = callback;
    }

    /**
     * 设置时间轴回调监听接口
     */
    public void setListener(PlayBackTimeListener listener) {
        this.listener = listener;
    }


    /**
     * Takes the minute at the tapped slot, shifted back by half the visible item count, for
     * example position 8 with 6 visible items of 10 minutes starts at (8-3)*10 = 50. It then scans
     * forward for the first recorded minute.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // 寻找该点之后的第一个录像点
        int start = (position - timeState.visibleItemCount / 2) * timeState.minutesPerItem;
        TreeMap<Integer, Boolean> alarmMap = DeviceManager.getInstance().getAlarmSwitches();
        if (null == alarmMap || alarmMap.isEmpty()) {
            return;
        }
        // Minutes with no entry are skipped, minutes marked false are passed over, and the first
        // true entry ends the scan; if none is found before the map's size, nothing changes.
        while (start < alarmMap.size()) {
            if (null == alarmMap.get(start)) {
                start++;
                continue;
            }

            if (alarmMap.get(start)) {
                // Splits the found minute into item index and minute within the item, for example
                // 57 gives item 5, minute 7 and an offset of 180*7/10 = 126 pixels.
                int hours = start / timeState.minutesPerItem;
                int min = start % timeState.minutesPerItem;
                int offset = (screenWidth / timeState.visibleItemCount) * min / timeState.minutesPerItem;

                // 计算时、分、秒  1个小时有多大
                timeState.minuteOfDay = min + (hours * timeState.minutesPerItem);
                // minuteOfDay ends up equal to the found minute, with the second reset to 0.
                timeState.second = 0;
                layoutManager.scrollToPositionWithOffset(hours, -1 * offset);

                // 回调接口
                notifyTimeChanged();
                return;
            }
            start++;
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long-press unconsumed.
        return false;
    }
}
