/*
 * Edits a door lock's notice settings through a presenter. initLayout inflates the layout and
 * wires the rows, all disabled. loadData enables them, fills the switches from local preferences
 * and asks the presenter for the device's notice config, whose answer comes back through
 * setWxAlarmState and setMsgStatisticsState. Toggling a switch marks the screen modified. The
 * title-bar save button stores the push and shock flags locally and sends the config through the
 * presenter, and onSaveSuccess closes the screen. Back closes the ringtone picker first if it is
 * open, and otherwise asks for confirmation while changes are unsaved.
 */
package com.sydevia.devset.doorlock.notice;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import app.base.util.SharedPrefs;
import app.main.device.doorlock.notice.DoorLockNoticePresenter;
import app.main.device.doorlock.notice.DoorLockNoticePresenterImpl;
import app.main.device.doorlock.notice.DoorLockNoticeView;
import app.ui.devset.base.BaseMvpActivity;
import app.devset.alarmtype.DialogHelper;
import app.devicetype.DeviceTypeUtils;
import app.module.idr.data.ring.RingtoneUtils;

import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.devset.doorlock.pushmanager.PushManagerActivity;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.fragment.IDRSelectRingFragment;

import java.util.List;

public class DoorLockNoticeActivity extends BaseMvpActivity<DoorLockNoticePresenter>
        implements DoorLockNoticeView {
    private ListSelectItem alarmItem; // 报警开关
    private ListSelectItem wxAlarmItem; // 微信报警
    private ListSelectItem ringItem; // 铃声
    private ListSelectItem shockItem; // 震动
    private ListSelectItem msgStatisticsItem; // 消息统计
    private ListSelectItem pushManagerItem; // 推送管理

    /**
     * Any toggle handled by rightClickListener sets this, and only a successful save clears it;
     * onBackPressed reads it to decide whether to ask before leaving.
     */
    private boolean modified = false;
    /**
     * The same listener serves every switch row. The check below reads the right value after
     * performClick, so it sees the state as it stands after the click.
     */
    private ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View view) {
            modified = true;
            item.performClick();
            if (item.getId() == R.id.notice_wx_alarm) {
                // Switching wxAlarmItem off needs no guide, so the dialog appears only when the
                // new value is on (1).
                if (item.getRightValue() == 0) {
                    return;
                }
                // The dialog is created once and kept for later taps, and both of its listener
                // callbacks do nothing.
                if (alarmGuideDialog == null) {
                    alarmGuideDialog = new AlarmGuideDialog();
                    alarmGuideDialog.setListener(new AlarmGuideDialog.AlarmGuideListener() {
                        @Override
                        public void onNotReminded() {
                        }

                        @Override
                        public void onAcknowledged() {
                        }
                    });
                }
                // isAdded stops the same dialog fragment from being shown a second time if the
                // switch is toggled again while it is still up.
                if (!alarmGuideDialog.isAdded()) {
                    alarmGuideDialog.show(getSupportFragmentManager(), "mAlarmGuideDialog");
                }
            }
        }
    };
    private AlarmGuideDialog alarmGuideDialog;


    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.doorlock_set_notice_act);
        initTitleBarAndItems();
    }

    @Override
    public DoorLockNoticePresenter createPresenter() {
        return new DoorLockNoticePresenterImpl(this, this);
    }

    @Override
    public void loadData(boolean settingLight) {
        // Undoes the disabling done in initTitleBarAndItems. wxAlarmItem is not enabled here;
        // setWxAlarmState enables it.
        alarmItem.setEnabled(true);
        ringItem.setEnabled(true);
        shockItem.setEnabled(true);
        pushManagerItem.setEnable(true);
        msgStatisticsItem.setEnable(true);
        refreshSwitches();
        presenter.requestNoticeConfig(getDeviceId2(), 0);
    }

    @Override
    public void setWxAlarmState(boolean visible, boolean open) {
        wxAlarmItem.setEnabled(true);
        // When visible is false the row is removed from the layout, and saveSettings sends that
        // visibility to the presenter as a flag.
        wxAlarmItem.setVisibility(visible ? View.VISIBLE : View.GONE);
        wxAlarmItem.setRightImage(open ? 1 : 0);
    }

    @Override
    public void setMsgStatisticsState(boolean open) {
        msgStatisticsItem.setRightImage(open ? 1 : 0);
    }

    @Override
    public Boolean isMsgStatisticsEnabled() {
        // 1 means on, matching the value setMsgStatisticsState draws.
        return msgStatisticsItem.getRightValue() == 1;
    }

    @Override
    public void onViewClick(int viewId) {
        // Adds the ring picker over the whole content area and puts it on the back stack, so back
        // pops it; onBackPressed refreshes the ring label at that moment.
        if (viewId == R.id.notice_ring) {
            IDRSelectRingFragment mSelectRingFragment = new IDRSelectRingFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, mSelectRingFragment);
            transaction.addToBackStack(IDRSelectRingFragment.class.getSimpleName());
            transaction.commit();
        } else if (viewId == R.id.push_manager) {
            startActivity(new Intent(this, PushManagerActivity.class));
        }
    }

    @Override
    public void onSaveSuccess() {
        modified = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onConnectResult(boolean success) {
        super.onConnectResult(success);
    }

    @Override
    public void onBackPressed() {
        // A fragment in android.R.id.content means the ring picker is open. The ring label is
        // refreshed with any choice made there, and the default back then pops the picker without
        // the unsaved-changes check.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
            refreshRingName();
            super.onBackPressed();
            return;
        }

        if (modified) {
            // With unsaved changes, the confirm action finishes the screen without saving
            // anything.
            DialogHelper.showDismissingConfirmDialog(DoorLockNoticeActivity.this,
                    FunSDK.TS("save_tip"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, null);
        } else {
            super.onBackPressed();
        }
    }

    public void refreshSwitches() {
        // Push defaults to on when no "device_push_<id>" flag has been stored for this device.
        alarmItem.setRightImage(SharedPrefs.getInstance(this).getBoolean("device_push_" + getDeviceId2(), true) ? 1 : 0);
        refreshRingName();
        shockItem.setRightImage(DeviceTypeUtils.isShockEnabled(this, getDeviceId2()) ? 1 : 0);
    }

    public void refreshRingName() {
        List<RingtoneUtils.RingtoneItem> list = RingtoneUtils.getRingtoneList(this);
        int ringId = DeviceTypeUtils.getRingTypeId(this, getDeviceId2());
        // Linear search by ring id. If no ringtone matches, the label keeps the text it already
        // had.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == ringId) {
                ringItem.setRightText(list.get(i).getTitle());
                break;
            }
        }
    }

    private void initTitleBarAndItems() {
        ((XTitleBar) findViewById(R.id.doorlock_notice_title)).setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        ((XTitleBar) findViewById(R.id.doorlock_notice_title)).setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                saveSettings();
            }
        });
        alarmItem = (ListSelectItem) findViewById(R.id.notice_alarm);
        wxAlarmItem = (ListSelectItem) findViewById(R.id.notice_wx_alarm);
        ringItem = (ListSelectItem) findViewById(R.id.notice_ring);
        shockItem = (ListSelectItem) findViewById(R.id.notice_shock);
        msgStatisticsItem = (ListSelectItem) findViewById(R.id.msg_statistics);
        pushManagerItem = (ListSelectItem) findViewById(R.id.push_manager);

        // Plain clicks on these two rows go to this activity as listener; onViewClick handles
        // their ids.
        ringItem.setOnClickListener(this);
        pushManagerItem.setOnClickListener(this);

        // msgStatisticsItem is not given rightClickListener, so taps on its switch never set
        // modified.
        alarmItem.setOnRightClick(rightClickListener);
        wxAlarmItem.setOnRightClick(rightClickListener);
        ringItem.setOnRightClick(rightClickListener);
        shockItem.setOnRightClick(rightClickListener);
        pushManagerItem.setOnRightClick(rightClickListener);

        // Every row starts disabled until loadData or setWxAlarmState enables it. Taps
        // made before the settings arrive therefore have no effect.
        alarmItem.setEnabled(false);
        wxAlarmItem.setEnabled(false);
        ringItem.setEnabled(false);
        shockItem.setEnabled(false);
        msgStatisticsItem.setEnable(false);
        pushManagerItem.setEnable(false);
    }

    private void saveSettings() {
        // The push and shock flags are written locally at once, before the presenter reports
        // success. The wx row's visibility and switch value are passed along with the push flag.
        SharedPrefs.getInstance(this).putBoolean("device_push_" + getDeviceId2(), alarmItem.getRightValue() == 1);
        DeviceTypeUtils.setShockEnabled(this, getDeviceId2(), shockItem.getRightValue() == 1);
        presenter.saveNoticeConfig(getDeviceId2(), alarmItem.getRightValue() == 1, wxAlarmItem.getVisibility() == View.VISIBLE, wxAlarmItem.getRightValue() == 1);
    }
}
