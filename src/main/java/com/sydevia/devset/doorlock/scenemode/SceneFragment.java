/*
 * Edits the valid and invalid times of one scene mode, given as the "type" argument with the
 * activity's codes 0 and 1. initViews sets the title from the mode, then seeds both rows from the
 * host's stored times when the host's mode matches. A row tap opens TimePickBottomDialog, and the
 * pick comes back through onDateSelected, which updates the row and marks the page dirty. The
 * host's back handling asks showSaveTipIfDirty before leaving. The code casts activity to
 * SceneActivity to reach its fields and presenter, so it needs that host.
 */
package com.sydevia.devset.doorlock.scenemode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.devset.alarmtype.DialogHelper;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.sydevia.dialog.DateNumberPickDialog;
import com.sydevia.dialog.TimePickBottomDialog;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

/**
 * Screen for one scene's valid and invalid times. The "type" argument selects the title. Each
 * time row opens the time picker; Save sends this scene with its times through the activity's
 * presenter.
 */
public class SceneFragment extends BaseFragment implements View.OnClickListener, DateNumberPickDialog.DateSelectListener {

    public ListSelectItem validTimeItem;
    public ListSelectItem invalidTimeItem;
    public View rootView11;
    /**
     * Reset in onCreate and set by each pick; showSaveTipIfDirty reads it.
     */
    public boolean dirty = false;
    public int mode = 0;
    /** "HH:mm", or null while not set. */
    public String validTime;
    public String invalidTime;

    public static SceneFragment newInstance(int mode) {
        SceneFragment fragment = new SceneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", mode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment expects to be made by newInstance, which sets the "type" argument.
        this.mode = getArguments().getInt("type");
        this.dirty = false;

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView11 = inflater.inflate(R.layout.doorlock_scene_fra, container, false);
        initViews(rootView11);
        return rootView11;
    }

    @Override
    public void onClick(View view) {
        // Picker type 1 is the valid time and 2 the invalid time; it opens at the row's time.
        String time = view.getId() == R.id.valid_time ? validTime : invalidTime;
        TimePickBottomDialog picker = new TimePickBottomDialog();
        picker.setType(view.getId() == R.id.valid_time ? 1 : 2);
        picker.setListener(this);
        if (time != null) {
            // For "08:30" this gives 8 and 30; the times come either from the picker as
            // hour:minute or from the host.
            String[] hourMinute = time.split(":");
            picker.setSelectedTime(Integer.parseInt(hourMinute[0]), Integer.parseInt(hourMinute[1]));
        }
        picker.show(getChildFragmentManager(), "sceneTime");
    }

    @Override
    public void onDateSelected(String year, String month, String day, String hour, String minute, int type) {
        // Any type other than 1 is treated as the invalid time.
        if (type == 1) {
            // The picker's strings are joined as given, so zero padding is whatever the picker
            // supplies.
            validTime = hour + ":" + minute;
            validTimeItem.setRightText(validTime);
        } else {
            invalidTime = hour + ":" + minute;
            invalidTimeItem.setRightText(invalidTime);
        }
        dirty = true;
    }

    public final void onSaveRequested() {
        SceneActivity host = (SceneActivity) activity;
        // Sends this page's mode and its current times, which are null if never picked or seeded;
        // the host's onSaveSuccess then pops the page.
        host.presenter.saveConfig(host.getDevId(), mode, validTime, invalidTime);
    }

    public final void initViews(View view) {
        XTitleBar titleBar = (XTitleBar) view.findViewById(R.id.dev_set_title);
        // A mode other than 0 or 1 keeps the layout's title.
        switch (mode) {
            case 0:
                titleBar.setTitleText(FunSDK.TS("Channel_Mode"));
                break;
            case 1:
                titleBar.setTitleText(FunSDK.TS("Scene_Ignore_Mode"));
                break;
        }
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // The title's back goes through the host's onBackPressed, so it gets the same save
                // prompt as the system back.
                activity.onBackPressed();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                SceneFragment.this.onSaveRequested();
            }
        });

        validTimeItem = (ListSelectItem) view.findViewById(R.id.valid_time);
        invalidTimeItem = (ListSelectItem) view.findViewById(R.id.invalid_time);

        validTimeItem.setOnClickListener(this);
        invalidTimeItem.setOnClickListener(this);

        validTimeItem.setOnRightClick(rightClickListener);
        invalidTimeItem.setOnRightClick(rightClickListener);

        // The rows start from the times the lock holds for this scene, none for another scene.
        SceneActivity host = (SceneActivity) activity;
        validTime = host.sceneMode == mode ? host.validTime : null;
        invalidTime = host.sceneMode == mode ? host.invalidTime : null;
        validTimeItem.setRightText(validTime);
        invalidTimeItem.setRightText(invalidTime);
    }

    public boolean showSaveTipIfDirty() {
        if (this.dirty) {
            DialogHelper.showDismissingConfirmDialog(activity, FunSDK.TS("save_tip"),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Confirming pops the page without saving the picked times.
                            SceneFragment.this.getParentFragmentManager().popBackStack();
                        }
                    }, null);
            // True tells the host the back press is handled, so the host does not pop the page
            // itself.
            return true;
        }
        return false;
    }

    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View view) {
            // The right-side control of a time row opens the picker the same way the row does.
            item.performClick();
        }
    };
}
