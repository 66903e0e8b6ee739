/*
 * Screen with four call-mode switches: bell, capture, message push and record. Before the view
 * exists, the host sets the flags through the setters or through parseCallMode. createContentView
 * inflates the layout, initViews binds the rows and title bar, and updateItems copies the flags
 * into the switches. The save icon passes the current switch values to a host activity that
 * implements CallModeListener and then pops the fragment; the back icon pops it without saving.
 */
package com.sydevia.devset.idr.reservation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.device.settings.callmode.CallModeListener;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

public class CallModeFragment extends BaseFragment {
    public static CallModeFragment newInstance() {
        return new CallModeFragment();
    }

    public ListSelectItem bellItem;
    public ListSelectItem captureItem;
    public ListSelectItem recordItem;
    public ListSelectItem msgPushItem;

    /**
     * These are staged values that only updateItems applies to the rows. Calling a setter after
     * the view is created does not refresh the rows.
     */
    public boolean bellEnabled;
    public boolean captureEnabled;
    public boolean msgPushEnabled;
    public boolean recordEnabled;
    public String title;

    /**
     * Resets all four flags to false, then sets each one whose FunSDK.TS string for its key occurs
     * in load. For example, text containing the strings for "Bell" and "Records" enables bell and
     * record and leaves the other two off. When isStringNULL reports load as empty, all four stay
     * false.
     */
    public void parseCallMode(String load) {
        msgPushEnabled = false;
        recordEnabled = false;
        captureEnabled = false;
        bellEnabled = false;
        if (!StringUtils.isStringNULL(load)) {
            if (load.contains(FunSDK.TS("Bell"))) {
                // enable bell switch
                bellEnabled = true;
            }
            if (load.contains(FunSDK.TS("Capture"))) {
                // enable capture switch
                captureEnabled = true;
            }
            if (load.contains(FunSDK.TS("Alarm_message_push"))) {
                // enable message push switch
                msgPushEnabled = true;
            }
            if (load.contains(FunSDK.TS("Records"))) {
                // enable record switch
                recordEnabled = true;
            }
        }
    }

    public void setCaptureEnabled(boolean captureEnabled) {
        this.captureEnabled = captureEnabled;
    }

    public void setBellEnabled(boolean bellEnabled) {
        this.bellEnabled = bellEnabled;
    }

    /**
     * Must run after initViews, because the rows are null before that.
     */
    public final void updateItems() {
        bellItem.setRightImage(bellEnabled ? 1 : 0);
        captureItem.setRightImage(captureEnabled ? 1 : 0);
        msgPushItem.setRightImage(msgPushEnabled ? 1 : 0);
        recordItem.setRightImage(recordEnabled ? 1 : 0);
    }

    /**
     * Keeps the title for initViews, and also updates the title bar right away if the view already
     * exists.
     */
    public void setTitle(String title) {
        this.title = title;
        if (rootView != null) {
            XTitleBar titleBar = (XTitleBar) rootView.findViewById(R.id.dev_set_title);
            if (titleBar != null) {
                titleBar.setTitleText(title);
            }
        }
    }

    public void setMsgPushEnabled(boolean msgPushEnabled) {
        this.msgPushEnabled = msgPushEnabled;
    }

    public void setRecordEnabled(boolean recordEnabled) {
        this.recordEnabled = recordEnabled;
    }

    /**
     * Set in createContentView; it stays null until then, which is what setTitle checks.
     */
    public View rootView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.idr_call_mode_set_fra,
                                              container,
                                              false);
        
        // The order matters, because initViews binds the rows that updateItems writes.
        initViews();
        updateItems();

        return rootView;
    }

    public final void initViews() {
        XTitleBar titleBar = (XTitleBar) rootView.findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                getParentFragmentManager().popBackStack();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // If the host activity does not implement CallModeListener, nothing is saved and
                // the fragment stays open.
                if (activity instanceof CallModeListener) {
                    ((CallModeListener) activity).saveCallMode(bellItem.getRightValue() == 1,
                                                               captureItem.getRightValue() == 1,
                                                               msgPushItem.getRightValue() == 1,
                                                               recordItem.getRightValue() == 1);

                    getParentFragmentManager().popBackStack();
                }
            }
        });
        // Applies a title that was set through setTitle before the view was created.
        if (!StringUtils.isStringNULL(title)) {
            titleBar.setTitleText(title);
        }

        bellItem = (ListSelectItem) rootView.findViewById(R.id.call_mode_bell);
        captureItem = (ListSelectItem) rootView.findViewById(R.id.call_mode_capture);
        recordItem = (ListSelectItem) rootView.findViewById(R.id.call_mode_record);
        msgPushItem = (ListSelectItem) rootView.findViewById(R.id.call_mode_msg_push);
    }
}
