/*
 * Shows the app's text log file as a list of entries, newest first, and offers push-related
 * settings on the same screen. afterCreate reads log.txt from MyApplication.logDir, groups lines
 * into entries and backs the list with the shared logLines list, which the clear action empties in
 * place. The same screen toggles whether the device-specific push channel is used, stores that in
 * SharedPrefs and asks for a fresh login, shows the current push mode from DeviceManager, and
 * opens the subscription log and the logging settings screens.
 */
package com.sydevia.activity.log;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.devset.alarmtype.DialogHelper;
import app.util.RomUtils;
import app.device.DeviceManager;
import app.base.util.SharedPrefs;
import app.ui.BaseActivity2;

import com.lib.MsgContent;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.data.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LoggingActivity extends BaseActivity2 {

	public ListView listView;

	/**
	 * The adapter wraps this same list object, so it must be cleared or changed in place, never
	 * replaced, for notifyDataSetChanged to show the change.
	 */
	public List<String> logLines = new ArrayList<String>();
	/**
	 * Stays null when no log file exists at startup, which is why the clear action checks it.
	 */
	public ArrayAdapter logAdapter = null;

	public ListSelectItem supportPushItem;
	public ListSelectItem alarmPushLogItem;

	public TextView pushTypeText;

	@Override
	public void onStatusChange(int id) {
		// Handles the ids whose views get this activity as their click listener in afterCreate.
		switch (id) {
			case R.id.tv_Head:
				listView.setSelection(0);
				break;
			case R.id.tv_End:
				// With no adapter set the count is 0 and this selects position -1.
				listView.setSelection(listView.getCount() - 1);
				break;
			case R.id.tv_logging_clear:
				// Clearing deletes log.txt in MyApplication.logDir and empties the in-memory
				// entries.
				File logFile = new File(MyApplication.logDir, "log.txt");
				if (logFile.exists())
					logFile.delete();
				logLines.clear();
				if (logAdapter != null)
					logAdapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	@Override
	public void afterCreate(Bundle savedInstanceState) {
		Log.e(TAG, "LoggingActivity MyOnCreate");
		setContentView(R.layout.activity_logging);
		listView = (ListView) findViewById(R.id.listLog);
		supportPushItem = (ListSelectItem) findViewById(R.id.huaweipush);
		alarmPushLogItem = (ListSelectItem) findViewById(R.id.alarm_push_log);
		pushTypeText = (TextView) findViewById(R.id.pushType);
		findViewById(R.id.tv_logging_clear).setOnClickListener(this);
		findViewById(R.id.tv_Head).setOnClickListener(this);
		findViewById(R.id.tv_End).setOnClickListener(this);
		
		String message = "";
		File logFile = new File(MyApplication.logDir, "log.txt");
		if (logFile.exists()) {
			// The file is decoded as GBK, so text written in another encoding may show garbled.
			try (FileInputStream input = new FileInputStream(logFile);
					InputStreamReader inputreader = new InputStreamReader(input, "gbk");
					BufferedReader buffreader = new BufferedReader(inputreader)) {

				// A line starting with ">>" begins a new entry; newest entries go first
				String line;
				while ((line = buffreader.readLine()) != null) {
					if (line.startsWith(">>")) {
						// Lines before the first ">>" build up on their own and become a separate
						// entry once a ">>" line arrives; for example ">>a", "x", ">>b" yields
						// ">>b" first and ">>a\nx" second.
						if (message.length() > 0) {
							logLines.add(0, message);
						}
						message = line + "\n";
					} else {
						message += (line + "\n");
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The last entry has no following ">>" line to flush it, so it is added here after the
			// loop.
			if (message.length() > 0)
				logLines.add(0, message);

			logAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, logLines);
			listView.setAdapter(logAdapter);
			// Because entries are stored newest first, scrolling to the last position brings the
			// oldest entry into view.
			listView.smoothScrollToPosition(listView.getCount()-1);
		}

		XTitleBar titleBar = findViewById(R.id.log_title);
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});
		titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
			@Override
			public void onRightClick() {
				startActivity(new Intent(LoggingActivity.this, LoggingSettingActivity.class));
			}
		});


		// Devices not on EMUI use the push toggle stored under is_support_xg_push and get a
		// different title; EMUI devices use is_support_huawei_push. Both default to on.
		int value = 0;
		RomUtils.RomType romType = RomUtils.getRomType();
		if (romType != RomUtils.RomType.EMUI) {
			supportPushItem.setTitle("信鸽推送");
			value = SharedPrefs.getInstance(this).getBoolean("is_support_xg_push", true) ? 1 : 0;
		} else {
			value = SharedPrefs.getInstance(this).getBoolean("is_support_huawei_push", true) ? 1 : 0;
		}
		supportPushItem.setRightImage(value);
		supportPushItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
			@Override
			public void onRightClick(ListSelectItem listSelectItem, View view) {

				// The right value is read at click time, and the preference key chosen matches the
				// ROM check above, so each ROM type only ever writes its own key.
				boolean enable = supportPushItem.getRightValue() == 1;
				if (romType != RomUtils.RomType.EMUI) {
					SharedPrefs.getInstance(LoggingActivity.this).putBoolean("is_support_xg_push", enable);
				} else {
					SharedPrefs.getInstance(LoggingActivity.this).putBoolean("is_support_huawei_push", enable);
				}


				// The new setting takes effect only after logging in again; confirming posts
				// MessageEvent(3) on the default EventBus.
				DialogHelper.showSimpleConfirmDialog(LoggingActivity.this, "需要重新登录账号才能生效!", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventBus.getDefault().post(new MessageEvent(3));
					}
				});

			}
		});

		alarmPushLogItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoggingActivity.this, AlarmPushLogActivity.class));
			}
		});

		// Net types 1 to 4 map to push-mode labels; any other value leaves the label as laid out.
		if (DeviceManager.getInstance().getNetType() == 1) {
			pushTypeText.setText("示例推送");
		} else if (DeviceManager.getInstance().getNetType() == 3) {
			pushTypeText.setText("华为推送和示例推送");
		} else if (DeviceManager.getInstance().getNetType() == 2) {
			pushTypeText.setText("Google推送和示例推送");
		} else if (DeviceManager.getInstance().getNetType() == 4) {
			pushTypeText.setText("信鸽推送和示例推送");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	

}
