/*
 * Shows one day's cloud alarm messages for a single sub-device (subSn) of a device. The device
 * serial comes from a push intent, where it is also stored as the current device, or from
 * DeviceManager otherwise. requestAlarmInfo sends a time-range search through MpsClient, and
 * OnFunSDKResult parses the reply for code 6003. It keeps only the entries whose link-center
 * extension matches subSn and refreshes the adapter. Pull-to-refresh repeats the same query.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import app.device.DeviceManager;
import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.base.util.SharedPrefs;
import app.common.ByteUtils;
import app.main.adapter.AlarmListAdapter;
import app.ringtone.RingtonePlayer;

import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.AlarmInfo;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmDetectionMsg extends BaseActivity2 implements MyListView.XListViewListener{
	
	private XTitleBar titleBar;
	private MyListView listView;
	/**
	 * Shared with AlarmListAdapter: the list is cleared and refilled in place, never replaced, so
	 * notifyDataSetChanged is enough to redraw it.
	 */
	List<AlarmInfo> alarmInfos;
	private AlarmListAdapter adapter;//防区消息列表
	public String deviceSn, subSn;
	private XPMS_SEARCH_ALARMINFO_REQ searchRequest; // 搜索云告警请求

	/**
	 * Set once to the current time in initViews, so every request, including refreshes, covers the
	 * same calendar day.
	 */
	private Date queryDate;
	
	@Override
	public void onStatusChange(int viewId) {
		
	
	}
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) { 
		// Every SDK reply, including errors, hides the loading indicator shown in requestAlarmInfo
		// and ends a pull-to-refresh.
		getLocationHelper().dismissQuietly();
		// 下拉刷新
		if (listView.isRefreshing()) {
			listView.stopRefresh();
		}
		// 接收命令回执
		if (msg.arg1 == -222400) {
			Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
			return 0;
		}
		if (msg.arg1 < 0) {// 报错
			ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
			return 0;
		}

		if (msg.what == 6003) {
			// Each 6003 reply replaces the list rather than appending to it.
			if (alarmInfos != null && alarmInfos.size() > 0)
				alarmInfos.clear();
			int[] outLen = { 0 };
			int pos = 0;
			for (int i = 0; i < msgContent.arg3; i++) {
				// Reads the string starting at pos and writes the next offset into outLen[0], so
				// the arg3 strings are read back to back from pData.
				String msgAlarmInfo = ByteUtils.readStringAt(msgContent.pData, pos, outLen);
				pos = outLen[0];
				AlarmInfo info = new AlarmInfo();
				// If the first parse fails, it is retried with a leading "{" added.
				if (!info.onParse(msgAlarmInfo))
					info.onParse("{" + msgAlarmInfo);
				
				// Entries with no link-center extension are dropped, as are entries whose subSn
				// differs.
				if(null != info.getLinkCenterExt())
				{
					//如果不是自己要的消息就忽略，通过subSn来判断
					if(StringUtils.contrast(subSn, info.getLinkCenterExt().getSubSn()))
					{
						alarmInfos.add(info);//是自己的消息
					}
				}

			}
			// Also shown when the search found messages but none belonged to this sub-device.
			if (alarmInfos.size() <= 0) {
				Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
			}
			adapter.notifyDataSetChanged();
		}

		return 0;
	}
	
	/**
	 * 获取防区状态消息
	 */
	private void requestAlarmInfo() {
		getLocationHelper().showMessage("");
		searchRequest = new XPMS_SEARCH_ALARMINFO_REQ();

		ByteUtils.copyString(searchRequest.st_00_Uuid, deviceSn); // 查询Uuid
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(queryDate);

		searchRequest.st_02_StarTime.st_0_year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based while the request is one-based, so March (2) is sent as
		// 3.
		searchRequest.st_02_StarTime.st_1_month = calendar.get(Calendar.MONTH) + 1;
		searchRequest.st_02_StarTime.st_2_day = calendar.get(Calendar.DAY_OF_MONTH);
		// Start 00:00:00 and end 23:59:59 on the same date make the search cover the whole day.
		searchRequest.st_02_StarTime.st_4_hour = 0;
		searchRequest.st_02_StarTime.st_5_minute = 0;
		searchRequest.st_02_StarTime.st_6_second = 0;

		searchRequest.st_03_EndTime.st_0_year = calendar.get(Calendar.YEAR);
		searchRequest.st_03_EndTime.st_1_month = calendar.get(Calendar.MONTH) + 1;
		searchRequest.st_03_EndTime.st_2_day = calendar.get(Calendar.DAY_OF_MONTH);
		searchRequest.st_03_EndTime.st_4_hour = 23;
		searchRequest.st_03_EndTime.st_5_minute = 59;
		searchRequest.st_03_EndTime.st_6_second = 59;

		searchRequest.st_04_Channel = 0; // 搜索通道
		searchRequest.st_06_Number = 0;
		// Results arrive asynchronously in OnFunSDKResult under what code 6003.
		MpsClient.SearchAlarmInfoByTime(obtainSdkHandle(), ByteUtils.structToBytes(searchRequest), 0);
	}

	@Override
	public void afterCreate(Bundle savedInstanceState) {
		
		//关闭提示音
		RingtonePlayer.getInstance(this).stop3();
		
		setContentView(R.layout.alarm_detection_msg_activity);
		
		//接收推送时带的SN
		if(getIntent().getBooleanExtra("push_notice", false)){
			// A push intent supplies the serial directly, and it becomes the current device for
			// the rest of the app.
			deviceSn = getIntent().getStringExtra("sn_val");
			//记录当前设备
			DeviceManager.getInstance().setCurrentDevId(deviceSn);	
		}else{
			deviceSn = DeviceManager.getInstance().getCurrentDevId();
		}
		subSn = getIntent().getStringExtra("subSn");
		
		//清除推送缓存
		SharedPrefs.getInstance(this).putInt("sensor_push"+ deviceSn + subSn, 0);	
		
		initViews();
		requestAlarmInfo();// 获取防区状态消息
	}
	
	private void initViews() {
		titleBar = (XTitleBar)findViewById(R.id.msg_title);

		listView = (MyListView)findViewById(R.id.msg_list_view);
		// Only pull-to-refresh is enabled, so onLoadMore is never needed.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		

		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {//返回执行
				finish();
			}
		});
		
		alarmInfos = new ArrayList<AlarmInfo>();
		adapter = new AlarmListAdapter(this, alarmInfos);
		listView.setAdapter(adapter);

		queryDate = new Date();

	}

	
	@Override
	public void onRefresh() {
		requestAlarmInfo();// 获取防区状态消息
		// This redraws the current list at once; the new data is applied later in OnFunSDKResult.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore() {
		
	}
	
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		//关闭提示音
		RingtonePlayer.getInstance(this).stop3();
	}
	
}
