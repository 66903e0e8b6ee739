/*
 * Lists the picture files stored on the device for one day, newest first, with pull-to-refresh and
 * a date picker. As a WakeUpBaseActivity it builds the UI in prepareWake and runs the first search
 * for today in onWakeFinished. searchPictures fills an H264_DVR_FINDINFO for the chosen date and
 * calls FunSDK.DevFindFile with an action value: 0 for a full-day query, 1 for a continuation.
 * OnFunSDKResult decodes the file structs for code 5101 and sorts them by begin time. It also
 * keeps the last item's end time in queryTime, which onLoadMore uses as the next search limit. The
 * calendar field is shared state for the selected day and for continuation queries, and onStop
 * halts any device search.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.ui.ErrorCodeHelper;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.common.ByteUtils;
import app.devicelist.DeviceMediaAdapter;
import app.devset.alarmtype.CalendarDialog;
import app.util.FileNameUtil;
import app.wakeup.WakeUpBaseActivity;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DeviceMediaActivity extends WakeUpBaseActivity implements ButtonCheck.OnButtonClickListener, XTitleBar.RightClickListener, CalendarDialog.DateSelectListener {

    private XTitleBar titleBar;

    private ButtonCheck shareButton;
    private ButtonCheck cancelButton;
    private ButtonCheck selectButton;
    private ButtonCheck downloadButton;

    private MyListView pictureListView;
    private DeviceMediaAdapter pictureAdapter;
    /**
     * Owned here and shared with DeviceMediaAdapter; it is mutated in place, so the adapter always
     * reads this same list.
     */
    private List<H264_DVR_FILE_DATA> fileDataList;

    /**
     * Holds the selected day; onLoadMore overwrites it with a time just before the oldest listed
     * file.
     */
    private Calendar calendar;
    private H264_DVR_FINDINFO findInfo;
    /**
     * The end time of the oldest file in the list. It stays null until a 5101 reply returns at
     * least one file, and onLoadMore does nothing before that.
     */
    private SDK_SYSTEM_TIME queryTime;
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;
    /**
     * Written into st_1_nFileType for every search.
     */
    private int fileType = 10;


    @Override
    public void onWakeFinished(boolean complete) {
        // Searches whether or not the wake-up completed.
        searchPictures(calendar.getTime(), 0);
    }

    @Override
    public void prepareWake() {
        setContentView(R.layout.activity_device_media);
        calendar = Calendar.getInstance();
        initViews();
        setListeners();
    }


    /**
     * 初始化界面
     */
    private void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.device_media_title);
        RelativeLayout editMenuLayout = (RelativeLayout) findViewById(R.id.device_edit_bottom);
        shareButton = (ButtonCheck) findViewById(R.id.edit_share);
        cancelButton = (ButtonCheck) findViewById(R.id.edit_cancle);
        selectButton = (ButtonCheck) findViewById(R.id.edit_select);
        downloadButton = (ButtonCheck) findViewById(R.id.edit_download);

        shareButton.setOnButtonClick(this);
        cancelButton.setOnButtonClick(this);
        selectButton.setOnButtonClick(this);
        downloadButton.setOnButtonClick(this);

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightIvClick(this);

        // 设备图片列表初始化
        pictureListView = (MyListView) findViewById(R.id.devPicture);
        pictureListView.setDivider(null);
        pictureListView.setPullLoadEnable(false);
        pictureListView.setPullRefreshEnable(true);
        fileDataList = new ArrayList<H264_DVR_FILE_DATA>();
        pictureAdapter = new DeviceMediaAdapter(this, pictureListView, fileDataList);
        // A per-device boolean preference, keyed by "is_fish" plus the device id, controls whether
        // the adapter shows check marks.
        boolean isFish = SharedPrefs.getInstance(this).getBoolean("is_fish" + getDeviceId2(), false);
        pictureAdapter.setShowCheck(isFish);
        pictureListView.setAdapter(pictureAdapter);
    }

    /**
     * 查询指定日期的设备图片
     */
    private void searchPictures(Date date, int action) {
        getLocationHelper().show();

        findInfo = new H264_DVR_FINDINFO();
        findInfo.st_1_nFileType = fileType;
        fillFindInfo(findInfo, date, 0, action);
        // The action is passed as the last argument; OnFunSDKResult clears the list only when
        // msgContent.seq is 0, so a full-day search replaces the list and a continuation is
        // appended to it.
        FunSDK.DevFindFile(obtainSdkHandle(), getDeviceId2(), ByteUtils.structToBytes(findInfo), 1000, 10000, action);
    }


    // ---------------------------回调---------------------------

    @Override
    public boolean onDateSelected(int i, Date date, String s, int i2) {
        // Picking the day already shown does not repeat the search.
        if (calendar.getTime().compareTo(date) == 0) {
            return true;
        }
        calendar.setTime(date);
        searchPictures(calendar.getTime(), 0);
        return true;
    }

    private MyListView.XListViewListener listViewListener = new MyListView.XListViewListener() {
        @Override
        public void onLoadMore() {
            // Ignores overlapping load-more requests and requests made before any file is listed.
            if (isLoadingMore || queryTime == null) {
                pictureListView.stopLoadMore();
                return;
            }
            isLoadingMore = true;
            // 以最后一条的结束时间减1秒作为下一次查询的截止时间
            calendar.set(queryTime.st_0_year, queryTime.st_1_month - 1, queryTime.st_2_day, queryTime.st_4_hour, queryTime.st_5_minute, queryTime.st_6_second);
            calendar.setTimeInMillis(calendar.getTimeInMillis() - (long) 1 * 1000);
            searchPictures(calendar.getTime(), 1);
        }

        // 上次刷新的时间，防止快速重复刷新
        private long lastRefreshTime = 0;

        @Override
        public void onRefresh() {
            long now = System.currentTimeMillis();
            // 10秒内不重复刷新
            if (now - lastRefreshTime <= 10 * 1000 && !isRefreshing) {
                pictureListView.stopRefresh();
            } else if (!isRefreshing) {
                lastRefreshTime = now;
                isRefreshing = true;
                // Stops any running device search before starting the new one.
                FunSDK.StopDevSearchPic(obtainSdkHandle(), getDeviceId2(), 0);
                searchPictures(calendar.getTime(), 0);
            }
        }
    };

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean b) {
        buttonCheck.getId();
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Any reply, including errors, ends the refresh and load-more indicators and resets their
        // flags.
        if (isRefreshing) {
            isRefreshing = false;
            pictureListView.stopRefresh();
        }
        if (isLoadingMore) {
            isLoadingMore = false;
            pictureListView.stopLoadMore();
        }
        getLocationHelper().dismissQuietly();
        if (msg.arg1 < 0) {// 报错
            // This code shows the "no_sd" text and closes the screen.
            if (msg.arg1 == -70153) {
                Toast.makeText(MyApplication.getInstance(), FunSDK.TS("no_sd"), Toast.LENGTH_SHORT).show();
                finish();
                return 0;
            }
            // This code empties the list and shows the empty-album view, with no error dialog.
            if (msg.arg1 == -400010) {
                fileDataList.clear();
                pictureAdapter.enableAutoLoad();
                findViewById(R.id.dev_album_empty).setVisibility(View.VISIBLE);
                return 0;
            }
            findViewById(R.id.dev_album_empty).setVisibility(View.GONE);
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }
        if (msg.what == 5101) {
            if (fileDataList != null && msgContent.seq == 0)
                fileDataList.clear();

            // The file count comes from arg1, and fillStructArray fills the new structs in order
            // from pData.
            int fileNum = msg.arg1;
            H264_DVR_FILE_DATA[] dvrFiles = new H264_DVR_FILE_DATA[fileNum];
            for (int i = 0; i < fileNum; i++) {
                dvrFiles[i] = new H264_DVR_FILE_DATA();
            }
            ByteUtils.fillStructArray(dvrFiles, msgContent.pData);

            for (int i = 0; i < fileNum; i++) {
                Log.e(TAG, dvrFiles[i].toString());
                fileDataList.add(dvrFiles[i]);
            }
            // Sorts the whole list, appended pages included, so it stays in one order. Later begin
            // times come first. For equal begin times the higher sequence number from the file
            // name comes first, e.g. 5 before 3.
            Collections.sort(fileDataList, new Comparator<H264_DVR_FILE_DATA>() {
                @Override
                public int compare(H264_DVR_FILE_DATA first, H264_DVR_FILE_DATA second) {
                    // 时间相同的情况下按编号降序
                    if (second.st_3_beginTime.getTime().compareTo(first.st_3_beginTime.getTime()) == 0) {
                        return FileNameUtil.extractSequence(ByteUtils.bytesToString(second.st_2_fileName), 1) - FileNameUtil.extractSequence(ByteUtils.bytesToString(first.st_2_fileName), 1);
                    }
                    return second.st_3_beginTime.getTime().compareTo(first.st_3_beginTime.getTime());
                }
            });
            pictureAdapter.enableAutoLoad();
            if (fileDataList.size() <= 0) {
                // The toast names the searched day, formatted as yyyy/MM/dd.
                Toast.makeText(this, String.format(FunSDK.TS("No_Find_Pic"), StringUtils2.formatDate("yyyy/MM/dd", calendar.getTime())), Toast.LENGTH_LONG).show();
            } else {
                findViewById(R.id.dev_album_empty).setVisibility(View.GONE);
                // After the descending sort the last item is the oldest, so its end time is where
                // a continuation query starts.
                queryTime = fileDataList.get(fileDataList.size() - 1).st_4_endTime;
            }
        }

        return 0;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        // Stops the device search whenever the screen leaves view, so no search is left running.
        FunSDK.StopDevSearchPic(obtainSdkHandle(), getDeviceId2(), 0);
        super.onStop();
    }

    private void setListeners() {
        // 设置点击事件
        pictureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or beyond the list size are ignored.
                if (position >= fileDataList.size())
                    return;

                H264_DVR_FILE_DATA fileData = fileDataList.get(position);
                Intent intent = new Intent(DeviceMediaActivity.this, DeviceMediaViewActivity.class);
                intent.putExtra("item", position);
                intent.putExtra("fileData", fileData);
                startActivity(intent);
            }
        });
        pictureListView.setXListViewListener(listViewListener);
    }

    @Override
    public void onStatusChange(int status) {

    }

    @Override
    public void onRightClick() {
        // Opens the date picker on the current day for this device with "jpg" files; a picked date
        // reaches onDateSelected.
        CalendarDialog calendarDialog = new CalendarDialog(this, calendar, getDeviceId2(), "jpg", 0, -1);
        calendarDialog.haveText.setText(FunSDK.TS("Have_Picture"));
        calendarDialog.noText.setText(FunSDK.TS("No_Picture"));
        calendarDialog.setDateSelectListener(this);
        calendarDialog.show();
    }

    /**
     * 填充findInfo
     */
    private void fillFindInfo(H264_DVR_FINDINFO findInfo, Date date, int channel, int action) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        findInfo.st_2_startTime.st_0_dwYear = cal.get(Calendar.YEAR);
        findInfo.st_2_startTime.st_1_dwMonth = cal.get(Calendar.MONTH) + 1;
        findInfo.st_2_startTime.st_2_dwDay = cal.get(Calendar.DAY_OF_MONTH);
        findInfo.st_2_startTime.st_3_dwHour = 0;
        findInfo.st_2_startTime.st_4_dwMinute = 0;
        findInfo.st_2_startTime.st_5_dwSecond = 0;
        findInfo.st_3_endTime.st_0_dwYear = cal.get(Calendar.YEAR);
        findInfo.st_3_endTime.st_1_dwMonth = cal.get(Calendar.MONTH) + 1;
        findInfo.st_3_endTime.st_2_dwDay = cal.get(Calendar.DAY_OF_MONTH);
        // Action 0 searches the whole day. Otherwise the search runs from midnight up to the time
        // held in date, which for a continuation is one second before the oldest listed file
        // ended.
        if (action == 0) {
            findInfo.st_3_endTime.st_3_dwHour = 23;
            findInfo.st_3_endTime.st_4_dwMinute = 59;
            findInfo.st_3_endTime.st_5_dwSecond = 59;
        } else {
            findInfo.st_3_endTime.st_3_dwHour = cal.get(Calendar.HOUR_OF_DAY);
            findInfo.st_3_endTime.st_4_dwMinute = cal.get(Calendar.MINUTE);
            findInfo.st_3_endTime.st_5_dwSecond = cal.get(Calendar.SECOND);
        }
        findInfo.st_0_nChannelN0 = channel;
    }

}
