/*
 * Edits a device's do-not-disturb settings: a master switch, a time window and four option
 * switches. loadData asks the presenter for the stored values, which come back through the set
 * callbacks. The window arrives as two full timestamps, is shown as HH:mm-HH:mm, and is kept in
 * startTime, endTime and nextDay. A new window is picked in StartEndTimeSetActivity and returns in
 * onActivityResult, and saveSettings turns the kept hours and minutes back into timestamps on the
 * current date. The modified flag decides whether the back action asks for confirmation.
 */
package com.sydevia.devset.idr.nodisturb;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.devset.alarmtype.DialogHelper;
import app.devset.wakeup.base.BaseActivity;
import app.devset.wakeup.base.nodisturb.NoDisturbPresenter;
import app.devset.wakeup.base.nodisturb.NoDisturbPresenterImpl;
import app.devset.wakeup.base.nodisturb.NoDisturbView;

import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.devset.StartEndTimeSetActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NoDisturbActivity extends BaseActivity<NoDisturbPresenter> implements NoDisturbView, CompoundButton.OnCheckedChangeListener {

    public ListSelectItem managerItem;
    public ListSelectItem timeItem;

    public ListSelectItem breathLampItem;
    public ListSelectItem callItem;
    public ListSelectItem pushItem;
    public ListSelectItem deepSleepItem;

    /**
     * Set by the master switch, by a returned time window and by onCheckedChanged, and cleared
     * only in onSaved.
     */
    public boolean modified = false;
    public String devId;
    /**
     * Hour sits at index 0 and minute at index 1, and the value is null until a window is loaded
     * or picked. nextDay marks an end that falls on the following day.
     */
    public int[] startTime;
    public int[] endTime;
    public boolean nextDay;

    @Override
    public void setCallItemVisible(boolean call) {
        callItem.setVisibility(call ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTimeRange(String start,String stop) {
        // If either string is empty, the row shows the No_Set text and the kept window is left
        // unchanged.
        if(!TextUtils.isEmpty(start) && !TextUtils.isEmpty(stop)){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            StringBuffer buffer = new StringBuffer();
            try {
                // Both parses run before anything is appended, so on a ParseException the row
                // shows empty text and startTime, endTime and nextDay keep their earlier values.
                // For example, a start at 22:00 and a stop at 07:00 on the following day give
                // 22:00-07:00 with the Next_Day suffix, startTime {22,0} and endTime {7,0}.
                Date sDate = sdf.parse(start);
                Date eDate = sdf.parse(stop);
                String sTime = format.format(sDate);
                String eTime = format.format(eDate);

                buffer.append(sTime);
                buffer.append("-");
                buffer.append(eTime);

                // This compares only the day of the month. A same-day range sets nextDay to false.
                nextDay = sDate.getDate() != eDate.getDate();
                if(nextDay){
                    buffer.append("(" + FunSDK.TS("Next_Day") +")");
                }

                startTime = parseTime(sTime);
                endTime = parseTime(eTime);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            timeItem.setRightText(buffer.toString());
        }else{
            timeItem.setRightText(FunSDK.TS("No_Set"));
        }
    }

    @Override
    public void setBreathLampItemVisible(boolean breathLamp) {
        breathLampItem.setVisibility(breathLamp ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPushEnabled(boolean push) {
        pushItem.setRightImage(push?1:0);
    }

    @Override
    public void setDeepSleepEnabled(boolean deepSleep) {
        deepSleepItem.setRightImage(deepSleep?1:0);
    }

    @Override
    public void setBreathLampEnabled(boolean breathLamp) {
        breathLampItem.setRightImage(breathLamp?1:0);
    }

    @Override
    public void onSaved() {
        modified = false;
        Toast.makeText(this,FunSDK.TS("Save_Success"),Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void loadData(boolean host) {
        // host is ignored. devId was set in initLayout and is refreshed in onConnectResult.
        presenter.load(devId,0);
    }

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.idrset_no_disturb_act);

        // Read after the layout is set and before initViews, because the time row's click passes
        // devId to the picker.
        devId = getDeviceId2();

        initViews();
    }

    @Override
    public void onConnectResult(boolean visible) {
        super.onConnectResult(visible);

        // Re-read after each connect result so that later loads and saves use the current id.
        devId = getDeviceId2();
    }

    @Override
    public void setCallEnabled(boolean call) {
        callItem.setRightImage(call?1:0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK answers with request code 0xF1 are taken. modified is set even when an
        // array is missing, but the row text changes only when both arrays arrive. For example,
        // {7,5} and {8,30} show 07:05-08:30.
        if(requestCode == 0xF1 && resultCode == Activity.RESULT_OK){
            startTime = data.getIntArrayExtra("startTime");
            endTime = data.getIntArrayExtra("endTime");
            nextDay = data.getBooleanExtra("interDay",false);
            modified = true;

            if(startTime != null && endTime != null){
                String display = String.format("%02d:%02d-%02d:%02d",startTime[0],startTime[1],endTime[0],endTime[1]);

                if(nextDay)
                    display += "(" + FunSDK.TS("Next_Day") +")";

                timeItem.setRightText(display);
            }

        }
    }

    @Override
    public void onBackPressed() {
        if(modified){
            // The confirming action finishes without saving, and no second listener is given.
            DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            },null);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        modified = true;
    }

    @Override
    public void setNoDisturbEnabled(boolean enabled) {
        managerItem.setRightImage(enabled?1:0);
        // Shows or hides the ll_no_disturb_item block; saveSettings still reads the option items
        // either way.
        setViewVisibility(R.id.ll_no_disturb_item, enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public NoDisturbPresenter createPresenter() {
        return new NoDisturbPresenterImpl(this);
    }

    public final void initViews(){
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

        managerItem = ((ListSelectItem) findViewById(R.id.no_disturb_manager));
        timeItem = ((ListSelectItem) findViewById(R.id.no_disturb_time));

        breathLampItem = ((ListSelectItem) findViewById(R.id.ls_breath_lamp));
        callItem = ((ListSelectItem) findViewById(R.id.ls_call));
        pushItem = ((ListSelectItem) findViewById(R.id.ls_push));
        deepSleepItem = (ListSelectItem) findViewById(R.id.ls_deep_sleep);

        managerItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View button) {
                modified = true;
                // The item's current right value decides whether the block shows, using the same
                // rule as setNoDisturbEnabled.
                setViewVisibility(R.id.ll_no_disturb_item, (item.getRightValue() == 1 ? View.VISIBLE : View.GONE));
            }
        });

        // Starts as off until setNoDisturbEnabled reports the stored state.
        managerItem.setRightImage(0);

        timeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current window, which can still be null before any load. The picked
                // result comes back through onActivityResult.
                StartEndTimeSetActivity.startForResult(NoDisturbActivity.this, devId, startTime, endTime, true);
            }
        });
    }

    public final void saveSettings(){

        String sTime = "";
        String eTime = "";

        // Without both times, the window is sent as two empty strings. Otherwise the date part is
        // today's and the seconds are forced to 0, which also holds for the end time.
        if(startTime != null && endTime != null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY,startTime[0]);
            calendar.set(Calendar.MINUTE,startTime[1]);
            calendar.set(Calendar.SECOND,0);
            sTime =sdf.format(calendar.getTime());

            // Calendar is lenient by default, so day + 1 past the month's end rolls into the next
            // month. For example, start {22,0} and end {7,0} with nextDay give today 22:00:00 and
            // tomorrow 07:00:00; without nextDay both fall on today.
            if(nextDay){
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                calendar.set(Calendar.DAY_OF_MONTH,day + 1);
            }
            calendar.set(Calendar.HOUR_OF_DAY,endTime[0]);
            calendar.set(Calendar.MINUTE,endTime[1]);
            eTime = sdf.format(calendar.getTime());
        }
        // Each switch counts as on when its right value is 1. The screen closes only when the
        // presenter calls onSaved.
        presenter.save(devId,managerItem.getRightValue()  == 1,breathLampItem.getRightValue() == 1,callItem.getRightValue() == 1,
                pushItem.getRightValue() == 1,deepSleepItem.getRightValue() == 1,sTime,eTime);

    }

    public final int[] parseTime(String time){

        // Expects hour:minute text such as 08:30, which gives {8,30}. Empty text, or a split into
        // anything other than two parts, returns null, and a non-numeric part throws
        // NumberFormatException.
        if(!TextUtils.isEmpty(time)){
            String[] temp = time.split(":");
            if(temp != null && temp.length == 2){
                int[] iRet = new int[2];

                iRet[0] = Integer.parseInt(temp[0]);
                iRet[1] = Integer.parseInt(temp[1]);

                return iRet;
            }
        }

        return null;
    }
}
