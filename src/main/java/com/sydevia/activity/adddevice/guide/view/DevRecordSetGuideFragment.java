/*
 * Lets the user pick a recording mode for the new device and shows whether its storage card is
 * present, working through a RecordPresenter that calls back into the RecordView methods. The
 * three mode buttons form a single-choice group held in options, whose index is the mode value
 * read from and written to the presenter. createContentView queries the configs; onStorageResult
 * marks the current mode and the storage notice, and submitSettings saves the chosen index, after
 * which onRecordResult calls the listener's onLoadEnd to move on. initPresenter must come before
 * the view is created.
 */
package com.sydevia.activity.adddevice.guide.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.presenter.RecordPresenter;
import app.device.view.LoadingListener;
import app.device.view.RecordView;
import app.ui.dialog.LoadingDialog;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.ButtonCheck;
import com.xmtech.anysee.pro.R;

public class DevRecordSetGuideFragment extends BaseFragment implements ButtonCheck.OnButtonClickListener, RecordView {
    public LoadingListener listener;
    public RecordPresenter presenter;

    public ButtonCheck alarmButton;
    public ButtonCheck alwaysButton;
    public ButtonCheck closeButton;
    public LinearLayout storageStateLayout;
    public TextView storageStateText;
    public ImageView storageErrorIcon;
    /**
     * Indexed by record mode: 0 always, 1 alarm, 2 close.
     */
    public ButtonCheck[] options;

    public DevRecordSetGuideFragment(LoadingListener listener) {
        this.listener = listener;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_after_add_dev_record_set_guide, null);

        findViews();
        initListeners();

        LoadingDialog.getInstance(getActivity()).show();
        presenter.queryConfigs();
        return rootView;
    }

    private void initListeners() {
        alwaysButton.setOnButtonClick(this);
        closeButton.setOnButtonClick(this);
        alarmButton.setOnButtonClick(this);
    }

    private void findViews() {
        alarmButton = rootView.findViewById(R.id.btn_record_alarm);
        alwaysButton = rootView.findViewById(R.id.btn_record_always);
        closeButton = rootView.findViewById(R.id.btn_record_close);
        storageStateLayout = rootView.findViewById(R.id.ll_storage_state);
        storageStateText = rootView.findViewById(R.id.tv_storage_state);
        storageErrorIcon = rootView.findViewById(R.id.iv_storage_error);

        // 固定三个选择项都在的
        options = new ButtonCheck[3];
        // This order defines the mode index shared by getRecordState, getSelectedIndex and
        // setRecordMode.
        options[0] = alwaysButton;
        options[1] = alarmButton;
        options[2] = closeButton;

        // Only one of always and close is visible, chosen by whether the presenter reports
        // video-enable support; alarm is always shown. Both stay in options, so the indices never
        // shift.
        if (presenter.isVideoEnableSupported()) {
            closeButton.setVisibility(View.VISIBLE);
            alwaysButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.GONE);
            alwaysButton.setVisibility(View.VISIBLE);
        }
    }

    private void setOptionChecked(ButtonCheck option, boolean checked) {
        // Acts as a radio group: the given option gets 1 or 0 as checked says, and every other
        // option gets 0, so passing checked false clears all three.
        for (ButtonCheck o : options) {
            if (option == o) {
                o.setBtnValue(checked ? 1 : 0);
            } else {
                o.setBtnValue(0);
            }
        }
    }

    /**
     * Returns the first option holding value 1, or 0 when none is set.
     */
    private int getSelectedIndex() {
        int result = 0;
        final int len = options.length;
        for (int i = 0; i < len; i++) {
            if (options[i].getBtnValue() == 1) {
                result = i;
                break;
            }
        }

        return result;
    }

    public void initPresenter(String deviceId) {
        presenter = new RecordPresenter(this);
        presenter.setDeviceSn(deviceId);
    }

    @Override
    public void onRecordResult(boolean result, int error) {
        LoadingDialog.getInstance(getActivity()).dismissQuietly();
        if (listener != null) {
            listener.onLoadEnd();
        }
    }

    @Override
    public void onStorageResult(boolean result, int error) {
        LoadingDialog.getInstance(getActivity()).dismissQuietly();
        if (result) {
            // getRecordState must lie between 0 and 2, or this index throws.
            setOptionChecked(options[presenter.getRecordState()], true);
            // States 1 and 2 show the notice with the error icon, 0 shows it without the icon, and
            // any other value hides it; the activity's complete button reads the same state.
            if (presenter.getStorageState() == 1) {
                storageStateLayout.setVisibility(View.VISIBLE);
                storageErrorIcon.setVisibility(View.VISIBLE);
                storageStateText.setText(FunSDK.TS("No_SDcard"));
            } else if (presenter.getStorageState() == 2) {
                storageStateLayout.setVisibility(View.VISIBLE);
                storageErrorIcon.setVisibility(View.VISIBLE);
                storageStateText.setText(FunSDK.TS("TR_SD_Abnormal"));
            } else if (presenter.getStorageState() == 0) {
                storageStateLayout.setVisibility(View.VISIBLE);
                storageErrorIcon.setVisibility(View.GONE);
                storageStateText.setText(FunSDK.TS("TR_SD_CARD_EXIST"));
            } else {
                storageStateLayout.setVisibility(View.GONE);
            }
        } else {
            // 存储状态读取失败，不管，直接进行下一步
            if (listener != null) {
                listener.onLoadEnd();
            }
        }
    }

    public int getStorageState() {
        return presenter.getStorageState();
    }

    public void submitSettings() {
        LoadingDialog.getInstance(getActivity()).show();
        // Sends the selected index, so with nothing checked mode 0 is sent.
        presenter.setRecordMode(getSelectedIndex());
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean state) {
        // A click with state false selects the clicked option alone, while state true clears every
        // option; false is returned in both cases.
        setOptionChecked(buttonCheck, !state);
        return false;
    }

}
