/*
 * Hosts a two-step guide shown after a device is added: a recording-mode page, then an alarm-push
 * page, both placed in the same content container. The intent's device id is stored as the current
 * device and handed to each fragment's presenter, and a flag can skip straight to the alarm page.
 * The single complete button asks whichever fragment is attached to submit, after a confirm dialog
 * when storage or push looks off. Each fragment reports back through LoadingListener: onLoadEnd
 * moves from the record page to the alarm page, and onLoadStart opens MainActivity and finishes
 * the other activities.
 */
package com.sydevia.activity.adddevice.guide.view;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.devset.alarmtype.DialogHelper;
import app.device.DeviceManager;
import app.device.view.LoadingListener;
import app.wakeup.WakeUpBaseActivity;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.xmtech.anysee.pro.R;
import com.sydevia.MainActivity;

public class AfterAddDevGuideActivity extends WakeUpBaseActivity implements LoadingListener {
    public FragmentManager fragmentManager;
    public BtnColorBK completeButton;
    /**
     * Created lazily by the show methods; recordSetFragment stays non-null after it is removed, so
     * onStatusChange relies on isAdded to tell which page is current.
     */
    public DevRecordSetGuideFragment recordSetFragment;
    public DevAlarmSetGuideFragment alarmSetFragment;
    /**
     * Read from the "devId" extra, so it is null when the extra is absent, and it is passed
     * unchecked to both presenters.
     */
    public String deviceId;

    @Override
    public void prepareWake() {
        setContentView(R.layout.activity_after_add_dev_guide);
        // initViews must run before handleIntent, because showAlarmSetPage writes to
        // completeButton and both show methods use fragmentManager.
        initViews();
        handleIntent();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        deviceId = intent.getStringExtra("devId");
        DeviceManager.getInstance().setCurrentDevId(deviceId);
        // Defaults to false, so a launch without this extra starts on the record page.
        boolean isJustPush2Alarm = intent.getBooleanExtra("isJustShowAlarmSet", false);
        if (isJustPush2Alarm) {
            showAlarmSetPage();
        } else {
            showRecordSetPage();
        }
    }

    private void initViews() {
        completeButton = findViewById(R.id.btn_guide_complete);
        completeButton.setOnClickListener(this);

        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public void onWakeFinished(boolean isLoginRet) {
    }

    @Override
    public void onStatusChange(int id) {
        // The record page is handled first while it is attached; once showAlarmSetPage removes it,
        // isAdded turns false and the alarm branch runs instead.
        if (id == R.id.btn_guide_complete) {
            if (recordSetFragment != null && recordSetFragment.isAdded()) {
                // Storage states 2 and 1 each show a warning whose confirm still submits the
                // record settings; any other state submits at once.
                if (recordSetFragment.getStorageState() == 2) {
                    DialogHelper.showSimpleConfirmDialog(this, FunSDK.TS("TR_Storage_Error"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AfterAddDevGuideActivity.getRecordSetFragment(AfterAddDevGuideActivity.this).submitSettings();
                        }
                    });
                } else if (recordSetFragment.getStorageState() == 1) {
                    DialogHelper.showSimpleConfirmDialog(this, FunSDK.TS("TR_Storage_NO_SD"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AfterAddDevGuideActivity.getRecordSetFragment(AfterAddDevGuideActivity.this).submitSettings();
                        }
                    });
                } else {
                    recordSetFragment.submitSettings();
                }
            } else if (alarmSetFragment != null && alarmSetFragment.isAdded()) {
                // With push disabled the user is warned first, and confirming still submits the
                // alarm settings.
                if (!alarmSetFragment.isPushEnabled()) {
                    DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("TR_No_Push_Tips"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AfterAddDevGuideActivity.getAlarmSetFragment(AfterAddDevGuideActivity.this).submitSettings();
                        }
                    }, null);
                } else {
                    alarmSetFragment.submitSettings();
                }
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    private void showRecordSetPage() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The presenter must be set right after creation, because the fragment's createContentView
        // and findViews call it.
        if (recordSetFragment == null) {
            recordSetFragment = new DevRecordSetGuideFragment(this);
            recordSetFragment.initPresenter(deviceId);
        }

        // Adds under the class-name tag only once; if the tag is already present the fragment is
        // shown only when hidden, and otherwise the transaction is never committed.
        if (fragmentManager.findFragmentByTag(DevRecordSetGuideFragment.class.getName()) == null) {
            fragmentTransaction.add(R.id.after_add_dev_guide_content, recordSetFragment,
                    DevRecordSetGuideFragment.class.getName());
            fragmentTransaction.commit();
        } else if (recordSetFragment.isHidden()) {
            fragmentTransaction.show(recordSetFragment);
            fragmentTransaction.commit();
        }
    }

    private void showAlarmSetPage() {
        // Relabels the complete button for the last step.
        completeButton.setText(FunSDK.TS("Done"));
        // Removing the record page in its own animated transaction is what makes
        // recordSetFragment.isAdded false for onStatusChange.
        if (recordSetFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
            transaction.remove(recordSetFragment);
            transaction.commit();
        }

        // start alarm set, do push settings or not
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        // Same lazy creation and tag check as the record page, with the presenter set before the
        // view is built.
        if (alarmSetFragment == null) {
            alarmSetFragment = new DevAlarmSetGuideFragment(this);
            alarmSetFragment.initPresenter(deviceId);
        }
        if (fragmentManager.findFragmentByTag(DevAlarmSetGuideFragment.class.getName()) == null) {
            fragmentTransaction.add(R.id.after_add_dev_guide_content, alarmSetFragment,
                    DevAlarmSetGuideFragment.class.getName());
            fragmentTransaction.commit();
        } else if (alarmSetFragment.isHidden()) {
            fragmentTransaction.show(alarmSetFragment);
            fragmentTransaction.commit();
        }

    }

    /**
     * Called by the alarm fragment once its save reports back, whatever the result.
     */
    @Override
    public void onLoadStart() {
        // 在第二页结束后，跳转到首页
        startActivity(MainActivity.class);
        MyApplication.getInstance().finishOthersExcept(MainActivity.class.getSimpleName());
    }

    /**
     * Called by the record fragment after its mode is saved, and also when its storage query
     * fails.
     */
    @Override
    public void onLoadEnd() {
        // 在第一页录像完成后，跳转到第二页告警
        showAlarmSetPage();
    }

    /**
     * Static accessors used by the dialog callbacks to read the current fragment field at the
     * moment the confirm button is pressed.
     */
    public static DevAlarmSetGuideFragment getAlarmSetFragment(AfterAddDevGuideActivity activity) {
        return activity.alarmSetFragment;
    }

    public static DevRecordSetGuideFragment getRecordSetFragment(AfterAddDevGuideActivity activity) {
        return activity.recordSetFragment;
    }

}
