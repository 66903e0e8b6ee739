/*
 * Edits four call-mode switches (bell, capture, message push, record) in a fragment. The host
 * first passes the current values through setCallMode. createContentView inflates the layout,
 * binds the rows in initTitleBar and draws the stored flags on them. The title-bar confirm button
 * reports the rows' values to the host when the host implements CallSettingCallback, then pops the
 * fragment; back pops it without reporting.
 */
package com.sydevia.devset.doorlock.notice.reservation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.main.device.doorlock.notice.reservation.CallSettingCallback;

import com.mobile.base.BaseFragment;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

public class CallModeFragment extends BaseFragment {
    private View rootView;
    private ListSelectItem bellItem;
    private ListSelectItem captureItem;
    private ListSelectItem msgPushItem;
    private ListSelectItem recordItem;
    /**
     * These flags only seed the rows. On confirm, the rows' right values are reported, not these
     * fields.
     */
    private boolean bellOn, captureOn, msgPushOn, recordOn;

    /**
     * Sets the flags that the rows are drawn from, so it is called before the view is created.
     */
    public void setCallMode(boolean bell, boolean capture, boolean msgPush, boolean record) {
        bellOn = bell;
        captureOn = capture;
        msgPushOn = msgPush;
        recordOn = record;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.idr_call_mode_set_fra, container, false);
        initTitleBar();
        // Must follow initTitleBar, which is where the four row fields are looked up; in the
        // reverse order the rows would still be null.
        refreshItemStates();
        return rootView;
    }

    private void initTitleBar() {
        XTitleBar titleBar = rootView.findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                getFragmentManager().popBackStack();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // If the host is not a CallSettingCallback, the confirm button does nothing and
                // the fragment stays open.
                if (activity instanceof CallSettingCallback) {
                    ((CallSettingCallback) activity).onCallModeChanged(
                            bellItem.getRightValue() == 1,
                            captureItem.getRightValue() == 1,
                            msgPushItem.getRightValue() == 1,
                            recordItem.getRightValue() == 1
                    );
                    getFragmentManager().popBackStack();
                }
            }
        });
        bellItem = rootView.findViewById(R.id.call_mode_bell);
        captureItem = rootView.findViewById(R.id.call_mode_capture);
        recordItem = rootView.findViewById(R.id.call_mode_record);
        msgPushItem = rootView.findViewById(R.id.call_mode_msg_push);
    }

    private void refreshItemStates() {
        bellItem.setRightImage(bellOn ? 1 : 0);
        captureItem.setRightImage(captureOn ? 1 : 0);
        msgPushItem.setRightImage(msgPushOn ? 1 : 0);
        recordItem.setRightImage(recordOn ? 1 : 0);
    }
}
