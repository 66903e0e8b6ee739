/*
 * Shows and edits a device's notification switches (alarm push, wxAlarmItem, push line, ringtone,
 * shock, device ring control and forced dismantle). prepareWake inflates the layout, and initViews
 * binds the rows and leaves the main switches disabled. onWakeFinished re-enables them, fills in
 * locally stored values through refreshSwitches, and asks the presenter to load the device
 * settings; the show callbacks then set up the rows that depend on device support. Any switch
 * toggle sets changed, so back asks before leaving; the title bar's right icon runs saveSettings,
 * and onSaveSuccess clears changed and closes the screen. The ringtone row opens a picker
 * fragment, and leaving the picker refreshes the ringtone text.
 */
package com.sydevia.devset.idr.notice;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import app.core.mvp.base.BasePresenterActivity;
import app.main.wakeup.idr.notice.NoticePresenter;
import app.main.wakeup.idr.notice.NoticePresenterImpl;
import app.main.wakeup.idr.notice.NoticeView;
import app.devset.alarmtype.DialogHelper;
import app.device.DeviceManager;
import app.module.idr.data.ring.RingtoneUtils;
import app.devicetype.DeviceTypeUtils;
import app.base.util.SharedPrefs;

import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.fragment.IDRSelectRingFragment;

import java.util.List;

public class NoticeActivity extends BasePresenterActivity<NoticePresenter> implements NoticeView {
    /**
     * These rows are bound in initViews and stay null until prepareWake has run.
     */
    public ListSelectItem alarmItem;
    public ListSelectItem wxAlarmItem;
    public ListSelectItem pushLineItem;
    public ListSelectItem ringItem;
    public ListSelectItem shockItem;
    public ListSelectItem devRingCtrlItem;
    public ListSelectItem lsiForceDismantle;

    /**
     * Set by any switch toggle and cleared only in onSaveSuccess; while it is true, back shows a
     * discard confirmation instead of closing.
     */
    public boolean changed = false;
    
    /**
     * Created on the first wxAlarmItem toggle that leaves the switch on, and reused after that.
     */
    public AlarmGuideDialog mAlarmGuideDialog;

    /**
     * Shared by every switch row wired in initViews; ringItem is not one of them and uses the
     * activity's click handling instead.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View v) {
            changed = true;
            
            // getRightValue is read only after this call, so the check below sees the row's state
            // after the click.
            item.performClick();
            
            // 微信报警增加在线提醒弹框
            if (item.getId() == R.id.notice_wx_alarm) {
            	if (item.getRightValue() == 0) {
            		// 处于关闭状态，无需提示
            		return;
            	}
            	
            	if (mAlarmGuideDialog == null) {
            		mAlarmGuideDialog = new AlarmGuideDialog();
                    // Both callbacks are empty, so closing the guide either way leaves the
                    // settings unchanged.
                    mAlarmGuideDialog.setListener(new AlarmGuideDialog.AlarmGuideListener() {
            			
            			@Override
            			public void onNotReminded() {
            				
            			}
            			
            			@Override
            			public void onAcknowledged() {
            				// do nothing
            			}
            		});
            	}
            	
            	// Showing the same dialog instance again while it is still attached would add the
            	// fragment twice.
            	if (!mAlarmGuideDialog.isAdded()) {
            		mAlarmGuideDialog.show(getSupportFragmentManager(), "mAlarmGuideDialog");
            	}
            }
        }
    };

    @Override
    public NoticePresenter createPresenter() {
        return new NoticePresenterImpl(this, this);
    }

    @Override
    public void onWakeFinished(boolean ret) {
        // Only the alarm, ring and shock rows are re-enabled here; wxAlarmItem and pushLineItem
        // stay disabled until showWxAlarm and showPushLine run.
        alarmItem.setEnabled(true);
        ringItem.setEnabled(true);
        shockItem.setEnabled(true);

        refreshSwitches();

        // The device-side settings are requested only after the local values are on screen.
        presenter.loadSettings(getDeviceId2(), 0);
    }

    @Override
    public void prepareWake() {
        super.prepareWake();
        // The layout must be set before initViews, because initViews finds every row with
        // findViewById.
        setContentView(R.layout.idrset_notice_act);

        initViews();
    }

    @Override
    public void onWakeResult(boolean isNoAuth) {
        super.onWakeResult(isNoAuth);

    }

    @Override
    public void onBackPressed() {
        // A fragment in the content area means the ringtone picker from onViewClick is open, so
        // back pops it; the ringtone text is refreshed first so the row shows the new choice.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
            refreshRingText();

            super.onBackPressed();
        } else {
            if (changed) {
                // Confirming finishes the activity without saving the toggled values.
                DialogHelper.showDismissingConfirmDialog(this,
                                                         FunSDK.TS("save_tip"),
                                                         new View.OnClickListener() {
                                                             @Override
                                                             public void onClick(View v) {
                                                                 // 确认
                                                                 finish();
                                                             }
                                                         },
                                                         null);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Walks the ringtone list and shows the title of the entry whose id matches this device's
     * stored selection. For example, with ids 1, 2 and 3 and a selected id of 2, the second title
     * is shown. If nothing matches, the row text stays as it was.
     */
    public final void refreshRingText() {
        List<RingtoneUtils.RingtoneItem> ringItems = RingtoneUtils.getRingtoneList(this);
        int selectedRingId = DeviceTypeUtils.getSelectedRingId(this, getDeviceId2());
        for (int i = 0; i < ringItems.size(); i++) {
            int id = ringItems.get(i).getId();
            String text = ringItems.get(i).getTitle();
            if (id == selectedRingId) {
                ringItem.setRightText(text);
                break;
            }
        }
    }

    public final void refreshSwitches() {
        // Reads the key "device_push_" plus the device id, defaulting to true, so a device that
        // was never saved shows alarm push as on. The boolean is mapped to 1 or 0 for
        // setRightImage.
        int enabled = SharedPrefs.getInstance(this)
                .getBoolean("device_push_" + getDeviceId2(), true) ? 1 : 0;
        alarmItem.setRightImage(enabled);

        refreshRingText();

        boolean shockEnabled = DeviceTypeUtils.isShockEnabled(this, getDeviceId2());
        shockItem.setRightImage(shockEnabled ? 1 : 0);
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

        alarmItem = (ListSelectItem) findViewById(R.id.notice_alarm);
        wxAlarmItem = (ListSelectItem) findViewById(R.id.notice_wx_alarm);
        pushLineItem = (ListSelectItem) findViewById(R.id.lsi_push_line);
        ringItem = (ListSelectItem) findViewById(R.id.notice_ring);
        shockItem = (ListSelectItem) findViewById(R.id.notice_shock);
        devRingCtrlItem = (ListSelectItem) findViewById(R.id.notice_dev_ring_ctrl);
        // No cast is needed here because the generic findViewById infers ListSelectItem.
        lsiForceDismantle = findViewById(R.id.lis_force_dismantle);

        ringItem.setOnClickListener(this);
        alarmItem.setOnRightClick(rightClickListener);
        wxAlarmItem.setOnRightClick(rightClickListener);
        pushLineItem.setOnRightClick(rightClickListener);
        shockItem.setOnRightClick(rightClickListener);
        devRingCtrlItem.setOnRightClick(rightClickListener);
        lsiForceDismantle.setOnRightClick(rightClickListener);

        // These rows stay disabled until the wake flow re-enables them. devRingCtrlItem and
        // lsiForceDismantle are not disabled here and stay hidden until their show callbacks run.
        alarmItem.setEnabled(false);
        wxAlarmItem.setEnabled(false);
        pushLineItem.setEnabled(false);
        ringItem.setEnabled(false);
        shockItem.setEnabled(false);
        
        // For this one getIpNumber value, the ringtone and shock rows are hidden.
        int ip_number = DeviceManager.getInstance().getIpNumber();
        if(ip_number == 285409282) {
        	ringItem.setVisibility(View.GONE);
        	shockItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.notice_ring) {
            // The picker is added over the whole content area and put on the back stack, so
            // onBackPressed pops it instead of closing the activity.
            IDRSelectRingFragment fragment = new IDRSelectRingFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(android.R.id.content, fragment);
            ft.addToBackStack(IDRSelectRingFragment.class.getSimpleName());
            ft.commit();
        }
    }

    /**
     * Stores the alarm and shock values locally first, then sends every switch to the presenter.
     * The visibility flags tell the presenter whether the wxAlarmItem and push line rows apply,
     * since those rows are hidden when the device lacks support. changed stays true until
     * onSaveSuccess, so back still asks for confirmation if the save never succeeds.
     */
    public final void saveSettings() {
        SharedPrefs.getInstance(this).putBoolean("device_push_" + getDeviceId2(),
                                                 alarmItem.getRightValue() == 1);
        DeviceTypeUtils.setShockEnabled(this, getDeviceId2(), shockItem.getRightValue() == 1);

        presenter.updateSettings(getDeviceId2(),
                                 alarmItem.getRightValue() == 1,
                                 wxAlarmItem.getVisibility() == View.VISIBLE,
                                 wxAlarmItem.getRightValue() == 1,
                                 pushLineItem.getVisibility() == View.VISIBLE,
                                 pushLineItem.getRightValue() == 1,
                                 devRingCtrlItem.getRightValue() == 1,
                                 lsiForceDismantle.getRightValue() == 1);
    }

    @Override
    public void onSaveSuccess() {
        changed = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void showPushLine(boolean supportSend, boolean switched) {
        pushLineItem.setEnabled(true);
        // The row is enabled even when hidden; saveSettings passes its visibility along with its
        // value.
        pushLineItem.setVisibility(supportSend ? View.VISIBLE : View.GONE);
        pushLineItem.setRightImage(switched ? 1 : 0);
    }

    @Override
    public void showDevRingCtrl(boolean isOn) {
        // This row only appears once this callback runs, but saveSettings sends its value whether
        // or not it is visible.
        devRingCtrlItem.setVisibility(View.VISIBLE);
        devRingCtrlItem.setRightImage(isOn ? 1 : 0);
    }

    @Override
    public void showWxAlarm(boolean support, boolean isOn) {
        wxAlarmItem.setEnabled(true);
        wxAlarmItem.setVisibility(support ? View.VISIBLE : View.GONE);
        wxAlarmItem.setRightImage(isOn ? 1 : 0);
    }

    @Override
    public void showForceDismantle(boolean isOn) {
        // Like devRingCtrlItem, this row starts hidden and its value is always included in
        // saveSettings.
        lsiForceDismantle.setVisibility(View.VISIBLE);
        lsiForceDismantle.setRightImage(isOn ? 1 : 0);
    }
}
