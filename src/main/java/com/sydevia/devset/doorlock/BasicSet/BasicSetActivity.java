/*
 * Shows and saves a door lock's basic settings: channel name, sleep time, talk mode, and
 * left/right and up/down flip. The name, sleep and talk rows start disabled. loadData reads talk
 * mode from local storage and asks the presenter to load channel 0, and the SettingsView setters
 * fill in each row and enable it. Saving gathers every row, plus a dot buffer of the OSD label,
 * into one presenter call; onSaveComplete then posts an event and closes the screen. hasChanges
 * decides whether leaving asks before discarding edits.
 */
package com.sydevia.devset.doorlock.BasicSet;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.devicesettings.camera.SettingsPresenter;
import app.devicesettings.camera.SettingsPresenterImpl;
import app.devicesettings.camera.SettingsView;
import app.devset.alarmtype.DialogHelper;
import app.devset.alarmtype.ModifyDeviceNameDialog;
import app.core.mvp.base.BasePresenterActivity;

import app.common.ByteUtils;
import app.base.util.StringUtils2;
import app.devicetype.DeviceTypeUtils;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDK_TitleDot;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.data.MessageEvent;
import com.sydevia.widget.SpinnerSelectItem;

import org.greenrobot.eventbus.EventBus;

public class BasicSetActivity extends BasePresenterActivity<SettingsPresenter> implements SettingsView, ModifyDeviceNameDialog.NameConfirmListener {
	public ListSelectItem nameItem;
	public SpinnerSelectItem sleepTimeItem;
	public ListSelectItem talkModeItem;
	public ListSelectItem flipLeftRightItem;
	public ListSelectItem flipUpDownItem;
	public Spinner sleepSpinner;
	public String[] sleepOptions = {15 + FunSDK.TS("s"), 30 + FunSDK.TS("s")};
	/**
	 * Set by any row click or by a user-driven spinner change, and cleared only in onSaveComplete;
	 * while it is true, back asks before discarding.
	 */
	public boolean hasChanges = false;
	public TextView osdText;
	public ModifyDeviceNameDialog nameDialog;
	/**
	 * Stays false until the spinner is touched, so selections made in code, as in setShutDownMode,
	 * do not count as edits.
	 */
	public boolean userTouched = false;
	public AdapterView.OnItemSelectedListener spinnerItemListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Without this gate, filling the spinner from loaded settings would fire this listener
			// and mark the screen as edited.
			if (userTouched) {
				hasChanges = true;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	public View.OnTouchListener spinnerTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				userTouched = true;
			}
			// Returning false leaves the touch to the spinner, so it still opens its list.
			return false;
		}
	};

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.doorlock_basic_set_act);
		initViews();
	}

	@Override
	public void onConnectResult(boolean result) {
		super.onConnectResult(result);
	}

	public final void initViews() {
		((XTitleBar) findViewById(R.id.dev_set_title)).setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				onBackPressed();
			}
		});
		((XTitleBar) findViewById(R.id.dev_set_title)).setRightIvClick(new XTitleBar.RightClickListener() {
			@Override
			public void onRightClick() {
				saveSettings();
			}
		});

		osdText = findViewById(R.id.osd_tv);
		nameItem = findViewById(R.id.basic_set_name);
		sleepTimeItem = findViewById(R.id.basic_sleep_time);
		sleepSpinner = sleepTimeItem.getSpinner();
		talkModeItem = findViewById(R.id.basic_talk_mode);
		flipLeftRightItem = findViewById(R.id.set_flip_lr);
		flipUpDownItem = findViewById(R.id.set_flip_ud);
		// These rows stay disabled until their value arrives through setChannelName,
		// setShutDownMode or loadData.
		nameItem.setEnabled(false);
		sleepTimeItem.setEnabled(false);
		talkModeItem.setEnabled(false);
		// Labels and values pair by index: position 0 is 15 seconds and position 1 is 30.
		initSpinner(sleepSpinner, sleepOptions, new int[]{15, 30});
		nameItem.setOnClickListener(this);
		talkModeItem.setOnClickListener(this);
		flipLeftRightItem.setOnClickListener(this);
		flipUpDownItem.setOnClickListener(this);
		// A tap on the right-hand part is forwarded to the row's own click handler, so both parts
		// of the row act the same.
		nameItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
			@Override
			public void onRightClick(ListSelectItem listSelectItem, View v) {
				listSelectItem.performClick();
			}
		});

		talkModeItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
			@Override
			public void onRightClick(ListSelectItem listSelectItem, View v) {
				listSelectItem.performClick();
			}
		});
		sleepSpinner.setOnItemSelectedListener(spinnerItemListener);
		sleepSpinner.setOnTouchListener(spinnerTouchListener);
	}

	@Override
	public SettingsPresenter createPresenter() {
		return new SettingsPresenterImpl(this);
	}


	@Override
	public void setChannelName(String name) {
		nameItem.setEnabled(true);
		nameItem.setRightText("" + name);
	}

	@Override
	public void setShutDownMode(int mode) {
		sleepTimeItem.setEnabled(true);
		// Maps the device value onto the two choices: 10 or 15 selects 15 seconds, 20 or 30
		// selects 30 seconds, and anything above 30 leaves the current selection unchanged.
		if (mode <= 15) {
			sleepSpinner.setSelection(0);
		} else if (mode <= 30) {
			sleepSpinner.setSelection(1);
		}
	}


	@Override
	public void setPictureMirrorFlip(int leftRight, int upDown) {
		flipLeftRightItem.setRightImage(leftRight);
		flipUpDownItem.setRightImage(upDown);
	}

	@Override
	public void loadData(boolean isChecked) {
		talkModeItem.setEnabled(true);
		// Talk mode is kept on the phone for each device rather than read from the lock; 1 shows
		// it as on and 0 as off.
		talkModeItem.setRightImage(DeviceTypeUtils.getTalkMode(this, getDeviceId2()) ? 1 : 0);
		presenter.loadSettings(getDeviceId2(), 0);
	}


	@Override
	public void onViewClick(int viewId) {
		// Any row click counts as a change, including the flip and talk mode rows, even if no new
		// value ends up picked.
		hasChanges = true;
		if (viewId == R.id.basic_set_name) {
			nameDialog = new ModifyDeviceNameDialog(this, nameItem.getRightText());
			nameDialog.setCallback(this);
			nameDialog.show();
		}
	}

	@Override
	public void onConfirm(String newName) {
		// An empty name is ignored, so the old name and OSD text stay.
		if (!TextUtils.isEmpty(newName)) {
			nameItem.setRightText(newName);
			updateOsdText(newName);
		}
	}

	@Override
	public void onSaveComplete() {
		hasChanges = false;
		// Posted with type 2 and this device id before the screen closes.
		EventBus.getDefault().post((new MessageEvent(2, getDeviceId2())));
		Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onBackPressed() {
		if (hasChanges) {
			// Confirming closes the screen and drops the edits; no action is given for the other
			// button.
			DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			}, null);
		} else {
			super.onBackPressed();
		}
	}

	public final void saveSettings() {
		// Read back through the 15 and 30 values given to initSpinner.
		int sleepMode = getIntValue(sleepSpinner);
		SDK_TitleDot titleDot = buildTitleDot();
		this.presenter.saveSettings(getDeviceId2(),
				0,
				nameItem.getRightText(),
				sleepMode,
				titleDot,
				flipLeftRightItem.getRightValue(),
				flipUpDownItem.getRightValue());
		// Talk mode is written locally at once, without waiting for the device to report the save
		// result.
		DeviceTypeUtils.setTalkMode(this, getDeviceId2(), talkModeItem.getRightValue() == 1);
	}

	/**
	 * Renders the OSD label into a dot buffer for the device. When getTextDots gives null, null is
	 * returned and passed on to the presenter's save.
	 */
	public final SDK_TitleDot buildTitleDot() {
		byte[] osdBytes = StringUtils2.getTextDots(osdText);
		if (osdBytes != null) {
			SDK_TitleDot sdkTitleDot = new SDK_TitleDot(osdText.getWidth(), osdText.getHeight());
			ByteUtils.copyBytes(sdkTitleDot.st_3_pDotBuf, osdBytes);
			// The size comes from the view's laid-out size, narrowed to short, so it matches the
			// size the struct was created with.
			sdkTitleDot.st_0_width = (short) osdText.getWidth();
			sdkTitleDot.st_1_height = (short) osdText.getHeight();
			return sdkTitleDot;
		}
		return null;
	}

	/**
	 * Sets the OSD label to the new name and widens the view to a multiple of 8 pixels, and
	 * buildTitleDot later reads that width.
	 */
	public final void updateOsdText(String text) {
		osdText.setText(text);
		float width = osdText.getPaint().measureText(text);
		int widthInt = (int) Math.ceil(width);
		// round the width up to a multiple of 8
		int mod = widthInt % 8;
		// A measured width of 45.3 rounds up to 46, giving mod 6 and a width of 48; a width of
		// 48.7 rounds up to 49 and becomes 56.
		if (mod != 0) {
			osdText.setWidth(widthInt + 8 - mod);
		} else {
			osdText.setWidth(widthInt);
		}
		// Asks for a new layout so that getWidth in buildTitleDot sees the padded width.
		findViewById(R.id.osd_tv).requestLayout();
	}
}
