/*
 * Shows door-lock controls for a portrait video screen as a single pager page holding the talk,
 * unlock and temporary-password buttons. The page dots are hidden, and so is the text under unlock
 * and temporary password. Device id, lock id and type are set through setDeviceInfo, saved in and
 * restored from the instance bundle, and read by initViews to choose the talk label and button
 * layout, so they must be set before the view is created. The talk button's touch events go to the
 * host activity's talkTouchListener. Unlock and temporary password run only after
 * DeviceLinkConfig.canManageContacts allows devId.
 */
package com.sydevia.devset.doorlock.menu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import device.contacts.DeviceLinkConfig;
import app.util.VideoUtil;
import app.devicetype.DeviceTypeUtils;
import app.ui.BaseActivity2;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.ButtonCheck;
import com.ui.controls.RippleButton;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.devset.doorlock.DoorlockUnlockDialog;
import com.sydevia.devset.doorlock.temppwd.TempPwdActivity;
import com.sydevia.widget.DotView;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁视频按钮视图
 */
public class DoorLockPortraitFragment extends BaseFragment implements View.OnClickListener{
    public View rootView;
    public ViewPager viewPager;
    public DotView dotView;
    public View monitorBottomView, doorlockBottomView;
    public ButtonCheck monitorViewButton;
    public RippleButton talkButton;
    public ButtonCheck snapshotButton;
    public ImageView unlockButton, tempPwdButton;
    public String devId, doorlockId;
    public int devType;
    public DoorlockUnlockDialog unlockDialog;

    /**
     * The flag is not read; device info must come from setDeviceInfo or a saved bundle, since the
     * fragment has no arguments.
     */
    public static DoorLockPortraitFragment newInstance(boolean portrait){
        return new DoorLockPortraitFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the ids and type under the keys that createContentView reads back after
        // recreation.
        super.onSaveInstanceState(outState);
        outState.putString("devId", devId);
        outState.putString("doorlockId", doorlockId);
        outState.putInt("devType", devType);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restoring before initViews lets the restored type and id decide the talk label and
        // layout. A null bundle means a first creation, which keeps the values from setDeviceInfo.
        if (savedInstanceState != null){
            devId = savedInstanceState.getString("devId");
            doorlockId = savedInstanceState.getString("doorlockId");
            devType = savedInstanceState.getInt("devType");
        }
        rootView = inflater.inflate(R.layout.doorlock_menu_fra, container, false);
        initViews(rootView);
        return rootView;
    }

    public final void initViews(View root){

        viewPager = root.findViewById(R.id.vp);
        dotView = root.findViewById(R.id.dot);
        // The pager holds one page here, so the dot indicator is hidden.
        dotView.setVisibility(View.GONE);

        // Both panels are inflated unattached, with root supplying only layout parameters.
        monitorBottomView = LayoutInflater.from(activity)
                .inflate(R.layout.item_doorlock_monitor_bottom_view, (ViewGroup) root, false);
        doorlockBottomView = LayoutInflater.from(activity)
                .inflate(R.layout.item_monitor_bottom_doorlock, (ViewGroup) root, false);
        BaseActivity2.translateViews((ViewGroup) monitorBottomView);
        BaseActivity2.translateViews((ViewGroup) doorlockBottomView);

        monitorViewButton = monitorBottomView.findViewById(R.id.monitor_view);
        snapshotButton = monitorBottomView.findViewById(R.id.monitor_snapshot);
        talkButton = doorlockBottomView.findViewById(R.id.monitor_talk);
        unlockButton = doorlockBottomView.findViewById(R.id.dl_unlock);
        tempPwdButton = doorlockBottomView.findViewById(R.id.dl_temp_psd);

        // The host gets monitor-view and snapshot clicks only when it implements the ButtonCheck
        // listener.
        if (activity instanceof ButtonCheck.OnButtonClickListener) {
            monitorViewButton.setOnButtonClick((ButtonCheck.OnButtonClickListener) activity);
            snapshotButton.setOnButtonClick((ButtonCheck.OnButtonClickListener) activity);
        }

        // Talk touches are forwarded to MonitorActivity or DoorLockMonitorPortraitActivity,
        // whichever hosts the fragment; other hosts get no touch listener.
        if (activity instanceof MonitorActivity){
            talkButton.setOnTouchListener(((MonitorActivity) activity).talkTouchListener);
        } else if (activity instanceof DoorLockMonitorPortraitActivity){
            talkButton.setOnTouchListener(((DoorLockMonitorPortraitActivity) activity).talkTouchListener);
        }


        unlockButton.setOnClickListener(this);
        tempPwdButton.setOnClickListener(this);

        // Only the door-lock panel becomes a page, at index 0.
        List<View> views = new ArrayList<>();
        views.add(doorlockBottomView);
        viewPager.setAdapter(new ViewPagerAdapter(views));
        dotView.setupWithViewPager(viewPager);

        talkButton.setVisibility(View.VISIBLE);
        // For a door-lock monitor device, monitor view is made visible and the snapshot button's
        // existing layout parameters gain right-alignment and vertical centring.
        if (devType == DeviceTypeUtils.TYPE_DOORLOCK_MONITOR){
            monitorViewButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) snapshotButton.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        }
        // The checks run in order: duplex support wins, a portrait-video device gets an empty
        // label, and anything else gets the intercom label. For example, a portrait-video device
        // that also passes both duplex checks still shows the two-way label.
        if (DeviceTypeUtils.supportsDuplexTalk(getContext(), devId) && DeviceTypeUtils.isDuplexTalkType(devType)){
            talkButton.setTabText(FunSDK.TS("Double_direction_TalkBack"));
        } else if (VideoUtil.isPortraitVideo(getContext(), devId)){
            talkButton.setTabText("");
        } else {
            talkButton.setTabText(FunSDK.TS("monitor_intercom"));
        }

        // Only the text labels are hidden; the unlock and temporary-password icons stay clickable.
        doorlockBottomView.findViewById(R.id.tv_unlock).setVisibility(View.GONE);
        doorlockBottomView.findViewById(R.id.tv_temp_psd).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // When the canManageContacts check fails, a toast is shown and neither action runs.
        if (!DeviceLinkConfig.canManageContacts(getContext(), devId)){
            Toast.makeText(activity, FunSDK.TS("Is_Not_Master_Account_Can_Not_Execute"), Toast.LENGTH_LONG).show();
            return;
        }

        switch (v.getId()){
            case R.id.dl_temp_psd:
                startActivity(new Intent(activity, TempPwdActivity.class));
                break;
            case R.id.dl_unlock:
                showUnlockDialog();
                break;
        }
    }

    /**
     * Returns at once when devId is null or empty. Otherwise it reuses one lazily created dialog
     * and passes it the current ids each time it is shown.
     */
    public final void showUnlockDialog(){
        if (TextUtils.isEmpty(devId)){
            return;
        }
        if (unlockDialog == null){
            unlockDialog = new DoorlockUnlockDialog();
        }
        unlockDialog.show(getParentFragmentManager(), "unlock");
        unlockDialog.setDeviceInfo(devId, doorlockId);
    }

    /**
     * Only stores the values; the views read them when initViews runs, so calling this after the
     * view is built does not change the buttons.
     */
    public void setDeviceInfo(String devId, String doorlockId, int devType){
        this.devId = devId;
        this.doorlockId = doorlockId;
        this.devType = devType;
    }

    /**
     * Each page object is the page view itself, matched by identity in isViewFromObject. The same
     * view is removed and re-added as its page leaves and returns.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        public List<View> views;
        public ViewPagerAdapter(List<View> views){
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
