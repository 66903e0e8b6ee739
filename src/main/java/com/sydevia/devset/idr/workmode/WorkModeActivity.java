/*
 * Displays and edits a device's work mode. The presenter loads a WorkModeBean and hands it to
 * showWorkMode, the screen keeps it in workModeBean, and each click listener or returned picker
 * result edits that one object in place. The title bar's right action sends the same object to
 * saveWorkMode, and onSaved closes the screen. The two mode items choose between mode types 0 and
 * 1. updateTimeSection shows the no-sleep time section only when the bean reports that the current
 * mode supports time setting. Until a bean arrives, the time, repeat and no-sleep handlers do
 * nothing.
 */
package com.sydevia.devset.idr.workmode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.devset.base.BaseMvpActivity;
import devices.workmode.WorkModePresenter;
import devices.workmode.WorkModePresenterImpl;
import devices.workmode.WorkModeView;

import com.lib.FunSDK;
import com.lib.sdk.bean.idr.WorkModeBean;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.devset.StartEndTimeSetActivity;
import com.sydevia.devset.WeekSelectActivity;

/**
 * 设备工作模式设置
 */
public class WorkModeActivity extends BaseMvpActivity<WorkModePresenter> implements WorkModeView {
    public XTitleBar titleBar;
    public ListSelectItem lowPowerModeItem;
    public ListSelectItem smartModeItem;
    public ListSelectItem noSleepItem;
    public ListSelectItem timeItem;
    public ListSelectItem repeatItem;
    public LinearLayout workModeLayout;

    /**
     * Shared by the listeners, onActivityResult and updateTimeSection; it is null until
     * showWorkMode receives a bean, and becomes null again if a load delivers none.
     */
    public WorkModeBean workModeBean;

    @Override
    public void afterCreate(Bundle paramBundle) {
        super.afterCreate(paramBundle);
        setContentView(R.layout.activity_work_mode);
        // Views must be bound before initListeners runs, since it registers handlers on these
        // fields and would otherwise dereference null.
        initViews();
        initListeners();
    }

    @Override
    public void showWorkMode(WorkModeBean bean) {
        workModeBean = bean;
        if (bean != null) {
            lowPowerModeItem.setVisibility(View.VISIBLE);
            smartModeItem.setVisibility(View.VISIBLE);
            // Value 1 on setRightImage marks the chosen item and 0 clears it. A mode type other
            // than 0 or 1 leaves both marks as they were.
            if (bean.getModeType() == 0) {
                lowPowerModeItem.setRightImage(1);
                smartModeItem.setRightImage(0);
            } else if (bean.getModeType() == 1) {
                lowPowerModeItem.setRightImage(0);
                smartModeItem.setRightImage(1);
            }
            // Runs only after workModeBean is assigned, so the section reflects the newly loaded
            // bean.
            updateTimeSection();
        } else {
            lowPowerModeItem.setVisibility(View.GONE);
            smartModeItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaved() {
        finish();
    }

    @Override
    public void loadData(boolean deviceIsOnline) {
        // The request is made whether or not deviceIsOnline is true.
        requestWorkMode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Reads the "startTime" and "endTime" extras as hour and minute pairs. For example,
            // {22,5} and {6,30} with "interDay" true give "22:05-06:30" followed by the translated
            // Next_Day text in parentheses. The bean changes only when one is loaded, but the
            // label changes whenever both arrays are present.
            case 241:
                if (resultCode == RESULT_OK) {
                    int[] startTime = data.getIntArrayExtra("startTime");
                    int[] endTime = data.getIntArrayExtra("endTime");
                    if (workModeBean != null) {
                        workModeBean.setStartTimeBySelMode(startTime);
                        workModeBean.setEndTimeBySelMode(endTime);
                    }
                    boolean nextDay = data.getBooleanExtra("interDay", false);
                    if (startTime != null && endTime != null) {
                        String temp = String.format("%02d:%02d-%02d:%02d", startTime[0], startTime[1], endTime[0], endTime[1]);
                        String str = nextDay ? temp + "(" + FunSDK.TS("Next_Day") + ")" : temp;
                        timeItem.setRightText(str);
                    }
                }
                break;
            // 255 is the request code passed to WeekSelectActivity by the repeat listener. A
            // missing "WeekMask" extra defaults to 0, and any exception here is printed and
            // otherwise ignored.
            case 255:
                if (null != data) {
                    try {
                        int weekMask = data.getIntExtra("WeekMask", 0);
                        if (workModeBean != null) {
                            workModeBean.setWeekMaskBySelMode(weekMask);
                        }
                        repeatItem.setRightText(WeekSelectActivity.getWeekMaskText(weekMask));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public WorkModePresenter createPresenter() {
        return new WorkModePresenterImpl(this);
    }

    public final void requestWorkMode() {
        getLocationHelper().show();
        // The save call in initListeners passes the same device id and -1 argument as this load.
        presenter.loadWorkMode(getDeviceId2(), -1);
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // Sends whatever edits the listeners and picker results have made to workModeBean.
                // The screen stays open until the presenter calls onSaved.
                presenter.saveWorkMode(getDeviceId2(), -1, workModeBean);
            }
        });
        lowPowerModeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The marks switch even without a bean, but the mode type and the time section
                // change only once a bean is loaded.
                lowPowerModeItem.setRightImage(1);
                smartModeItem.setRightImage(0);
                if (workModeBean != null) {
                    workModeBean.setModeType(0);
                }
                updateTimeSection();
            }
        });
        smartModeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lowPowerModeItem.setRightImage(0);
                smartModeItem.setRightImage(1);
                if (workModeBean != null) {
                    workModeBean.setModeType(1);
                }
                updateTimeSection();
            }
        });
        timeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workModeBean != null) {
                    StartEndTimeSetActivity.startForResult(WorkModeActivity.this, getDeviceId2(),
                            workModeBean.getStartTimeBySelMode(),
                            workModeBean.getEndTimeBySelMode(), false);
                }
            }
        });
        repeatItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workModeBean != null) {
                    WeekSelectActivity.startForResult(WorkModeActivity.this,
                            workModeBean.getWeekMaskBySelMode(), 255);
                }
            }
        });
        noSleepItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workModeBean != null) {
                    // Flips the enable flag for the selected mode, then reads it back to set the
                    // mark, so the image and the bean agree.
                    workModeBean.setEnableBySelMode(!workModeBean.isEnableBySelMode());
                    noSleepItem.setRightImage(workModeBean.isEnableBySelMode() ? 1 : 0);
                }
            }
        });
    }

    public final void initViews() {
        titleBar = findViewById(R.id.xb_work_mode);
        lowPowerModeItem = findViewById(R.id.lsi_low_power_mode);
        noSleepItem = findViewById(R.id.lsi_no_sleep_period);
        repeatItem = findViewById(R.id.lsi_repeat);
        smartModeItem = findViewById(R.id.lsi_smart_mode);
        timeItem = findViewById(R.id.lsi_time);
        workModeLayout = findViewById(R.id.ll_work_mode);
    }

    public final void updateTimeSection() {
        try {
            if (workModeBean != null) {
                int modeType = workModeBean.getModeType();
                // Switching between mode types can hide or reveal the section, because support is
                // checked per mode type.
                if (workModeBean.isSupportTimeSet(modeType)) {
                    workModeLayout.setVisibility(View.VISIBLE);
                    WorkModeBean.NoSleepTimeSection section = workModeBean.getNoSleepTimeSection();
                    if (section != null) {
                        noSleepItem.setRightImage(section.isEnable() ? 1 : 0);
                        // This label joins the section's start and end values with a plain dash,
                        // unlike the zero-padded format built from a picker result.
                        timeItem.setRightText(section.getStartTime() + "-" + section.getEndTime());
                        repeatItem.setRightText(WeekSelectActivity.getWeekMaskText(section.getWeekMask()));
                    }
                } else {
                    workModeLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any exception while reading the bean is printed, and the section keeps whatever it
            // showed before.
            e.printStackTrace();
        }

    }
}
