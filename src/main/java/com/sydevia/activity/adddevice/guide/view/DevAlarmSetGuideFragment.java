/*
 * Shows one alarm-push switch for the device and saves it through an AlarmPresenter, which calls
 * back into the DeviceAlarmView methods here. initPresenter must be called before the view is
 * created, because createContentView shows a loading dialog and requests the config right away.
 * Toggling the switch only updates the presenter; submitSettings saves it, and onAlarmSaved then
 * calls the listener's onLoadStart to end the guide.
 */
package com.sydevia.activity.adddevice.guide.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.device.presenter.AlarmPresenter;
import app.device.view.DeviceAlarmView;
import app.device.view.LoadingListener;
import app.devset.alarmtype.DialogHelper;
import app.ui.dialog.LoadingDialog;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.xmtech.anysee.pro.R;

public class DevAlarmSetGuideFragment extends BaseFragment implements ButtonCheck.OnButtonClickListener, DeviceAlarmView {
    public LoadingListener listener;
    public AlarmPresenter presenter;
    public ListSelectItem alarmPushSwitch;


    public DevAlarmSetGuideFragment(LoadingListener listener) {
        this.listener = listener;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_after_add_dev_alarm_set_guide, null);

        findViews();
        initListeners();

        // Each of the three result callbacks below dismisses this dialog.
        LoadingDialog.getInstance(getActivity()).show();
        presenter.requestConfig();
        return rootView;
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean state) {
        // Does nothing and returns true; the switch is driven by the click listener set in
        // initListeners.
        return true;
    }

    @Override
    public void onPushResult(boolean result, int error) {
        LoadingDialog.getInstance(getActivity()).dismissQuietly();
        // Only error -1 gets a dialog, telling the user that push needs an account login; other
        // errors pass silently.
        if (error == -1) {
            DialogHelper.showSimpleConfirmDialog(getContext(), FunSDK.TS("TR_Is_Not_Login_By_Accout_Can_Not_Push"), null);
        }
    }

    @Override
    public void onMotionResult(boolean result, int error) {
        LoadingDialog.getInstance(getActivity()).dismissQuietly();
        // The image mirrors the presenter's push flag: 1 when enabled, 0 otherwise.
        alarmPushSwitch.setRightImage(presenter.isPushEnabled() ? 1 : 0);
    }

    @Override
    public void onAlarmSaved(boolean result, int error) {
        LoadingDialog.getInstance(getActivity()).dismissQuietly();
        // Proceeds even when the save failed, since result and error are not checked.
        if (listener != null) {
            listener.onLoadStart();
        }
    }

    public void submitSettings() {
        LoadingDialog.getInstance(getActivity()).show();
        presenter.saveAlarmConfig();
    }

    private void initListeners() {
        alarmPushSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the value: 0 becomes 1 and anything else becomes 0; for example a current
                // value of 0 shows image 1 and enables push.
                final int btnState = DevAlarmSetGuideFragment.getAlarmPushSwitch(DevAlarmSetGuideFragment.this).getRightValue() == 0 ? 1 : 0;
                DevAlarmSetGuideFragment.getAlarmPushSwitch(DevAlarmSetGuideFragment.this).setRightImage(btnState);
                DevAlarmSetGuideFragment.getPresenter(DevAlarmSetGuideFragment.this).setPushEnabled(btnState == 1);
            }
        });
    }

    private void findViews() {
        alarmPushSwitch = rootView.findViewById(R.id.lsi_alarm_push_switch);
    }

    public void initPresenter(String deviceId) {
        presenter = new AlarmPresenter(this);
        presenter.setDeviceSn(deviceId);
    }

    public boolean isPushEnabled() {
        // False before initPresenter has run.
        return presenter != null && presenter.isPushEnabled();
    }

    public static AlarmPresenter getPresenter(DevAlarmSetGuideFragment fragment) {
        return fragment.presenter;
    }

    public static ListSelectItem getAlarmPushSwitch(DevAlarmSetGuideFragment fragment) {
        return fragment.alarmPushSwitch;
    }
}
