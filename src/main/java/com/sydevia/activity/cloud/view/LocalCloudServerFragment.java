/*
 * Lists the user's devices with their cloud services, shows an ad banner and a coupon entry, and
 * opens the web, coupon or playback screen for a chosen device. createContentView builds the
 * views, binds clicks and then creates the presenters, which start a refresh behind a loading
 * dialog. Results come back through the listener methods: onDevicesLoaded fills the adapter and
 * closes the dialog. Every open method treats a known offline device the same way: a confirm
 * dialog must be accepted before CloudWebActivity starts, while online or unknown devices open it
 * directly. EventBus registration in initPresenters is paired with unregistration in onDestroy.
 */
package com.sydevia.activity.cloud.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ClickFilter;
import app.device.DeviceManager;
import app.cloud.adapter.CloudServiceAdapter;
import app.cloud.CloudServiceListener;
import app.cloud.select.DevSelectListener;
import app.module.cloud.service.presenter.CloudInfoPresenter;
import app.module.cloud.service.presenter.CloudPresenter;
import app.module.coupon.CouponHelper;
import app.device.share.DevSystemInfo;
import app.devset.alarmtype.CalendarDialog;
import app.devset.alarmtype.DialogHelper;
import app.util.VideoUtil;
import app.ui.dialog.LoadingDialog;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseFragment;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.CloudPlayBackPortraitActivity;
import com.sydevia.activity.welcome.view.AdvertisementActivity;
import com.sydevia.data.MessageEvent;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is passed as `this` to the presenters, the adapter, DevSystemInfo and CouponHelper,
 * so their results and row actions all arrive through the overridden methods below.
 */
public class LocalCloudServerFragment extends BaseFragment implements CloudServiceListener, DevSystemInfo.SystemInfoCallback, DevSelectListener, CouponHelper.Listener {
    public RecyclerView deviceListView;
    public ImageView adShowImage;
    public RelativeLayout adLayout;
    public ImageView closeAdButton;
    public ImageView couponsImage;
    public ViewGroup noDeviceView;
    /**
     * Null until initPresenters runs, which is why onHiddenChanged checks it before refreshing.
     */
    public CloudPresenter cloudPresenter;
    public CloudServiceAdapter deviceAdapter;
    /**
     * Only used to request device system info; its answer arrives in onSystemInfoResult.
     */
    public DevSystemInfo loginPresenter;
    public CloudInfoPresenter cloudInfoPresenter;
    public CouponHelper couponHelper;

    /**
     * The order matters: initViews must fill the view fields before click listeners are bound to
     * them and before initPresenters attaches the adapter to deviceListView.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cloud_server, null);
        initViews();
        bindClickListeners();
        initPresenters();
        return rootView;
    }

    public final void bindClickListeners() {
        adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignores a tap when ClickFilter counts more than one click for this view, so
                // repeated taps do not start several activities.
                if(ClickFilter.getInstance().getClickCount(getActivity(), v.hashCode()) > 1){
                    return;
                }
                // A null or malformed address makes new URL throw, which sends control to the
                // catch block.
                String adUrl = cloudPresenter.getAdUrl();
                try {
                    URL uri = new URL(adUrl);
                    Intent i = new Intent(getActivity(), AdvertisementActivity.class);
                    i.putExtra("adUrl", uri.toString());
                    startActivity(i);
                } catch (Exception e) {
                    // No valid ad link: open the cloud service page of the first device instead
                    e.printStackTrace();
                    // If no device comes back for position 0, the tap does nothing.
                    SysDevAbilityInfoBean devInfo = deviceAdapter.getDeviceAt(0);
                    if(devInfo != null)
                        openCloudServerWeb(devInfo.getDevId());
                }
            }
        });

        closeAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adLayout.setVisibility(View.GONE);
                //记录关闭广告的动作
                cloudPresenter.setAdClosed(true);
            }
        });

        couponsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user picks a device from the coupon list, CouponHelper reports it
                // through onDeviceChanged.
                couponHelper.showCoupons(cloudPresenter.getCouponDevices());
            }
        });
    }
    public final void initViews() {
        deviceListView = rootView.findViewById(R.id.rv_cloud_dev_list);
        adShowImage = rootView.findViewById(R.id.iv_cloud_ad_show);
        adLayout = rootView.findViewById(R.id.rl_cloud_ad_show);
        closeAdButton = rootView.findViewById(R.id.iv_close_cloud_ad);
        noDeviceView = rootView.findViewById(R.id.view_no_device);
        couponsImage = rootView.findViewById(R.id.iv_coupons_show);

        // The layout manager is set here because the adapter is attached later, in initPresenters.
        deviceListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        couponHelper = new CouponHelper(getActivity());
        couponHelper.setListener(this);
    }

    /**
     * Known and offline: the coupon page opens only after the user confirms the dialog. Online, or
     * not found by DeviceManager (deviceInfo null, so the offline test is false): it opens at
     * once. The "route" extra selects the coupon page.
     */
    public void openCouponPage(String devId){
        SDBDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(devId);
        boolean isOnline = deviceInfo != null&&deviceInfo.isOnline;
        if(deviceInfo != null && !isOnline){
            DialogHelper.showDismissingConfirmDialog(getActivity(), FunSDK.TS("TR_Dev_Is_Offline_Need_Open_Cloud_Server"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), CloudWebActivity.class);
                    i.putExtra("devId", devId);
                    i.putExtra("route", "coupon");
                    i.putExtra("is_activity_destroy_sleep_dev", true);
                    startActivity(i);
                }
            }, null);
        }else {
            Intent i = new Intent(getActivity(), CloudWebActivity.class);
            i.putExtra("devId", devId);
            i.putExtra("route", "coupon");
            i.putExtra("is_activity_destroy_sleep_dev", true);
            startActivity(i);
        }
    }


    /**
     * The loading dialog shown first is closed by onDevicesLoaded once the refresh answers, or by
     * onSystemInfoResult.
     */
    public final void initPresenters() {
        setLoading(true);
        cloudPresenter = new CloudPresenter(this);
        cloudPresenter.refresh(true);

        // The adapter is created after refresh(true), but onDevicesLoaded posts its work to the
        // main looper, so it runs after this method has assigned deviceAdapter.
        deviceAdapter = new CloudServiceAdapter(this);
        deviceListView.setAdapter(deviceAdapter);
        loginPresenter = new DevSystemInfo(this);

        cloudInfoPresenter = new CloudInfoPresenter(this);
        cloudInfoPresenter.requestCloudInfo();

        // Makes onMessageEvent receive events until onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Left empty; the list shown here is filled only by onDevicesLoaded.
     */
    @Override
    public void onDeviceListUpdated(List<SDBDeviceInfo> deviceList) {

    }

    @Override
    public void onDeviceSelected(int position, SDBDeviceInfo deviceInfo) {

    }

    @Override
    public void onDevicesLoaded(List<SysDevAbilityInfoBean> devices, boolean isOnline) {
        // Posting to the main looper keeps the view updates on the UI thread, whatever thread the
        // presenter calls back on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null or empty list shows the no-device view, but the adapter still receives
                // the list and the loading dialog is still closed.
                if(devices == null || devices.isEmpty()){
                    noDeviceView.setVisibility(View.VISIBLE);
                }else {
                    noDeviceView.setVisibility(View.GONE);
                }
                deviceAdapter.setDevices(devices, isOnline);
                setLoading(false);
            }
        });
    }

    @Override
    public void onCloudStateChanged(boolean isCloudOK) {

    }

    @Override
    public int getAdWidth() {
        // The banner is sized to the full screen width and height held by the base fragment.
        return screenWidth;
    }
    @Override
    public int getAdHeight() {
        return screenHeight;
    }

    @Override
    public void setCouponsVisible(boolean isVisible) {
        couponsImage.setVisibility(isVisible? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCouponAd(String adUrl) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only loads an ad while the banner is hidden, so a banner already on screen is
                // not reloaded. The URL is stored as the layout's tag for the presenter to use.
                if (adLayout.getVisibility() == View.GONE) {
                    adLayout.setTag(adUrl);
                    cloudPresenter.loadAd(adShowImage, adLayout, screenWidth, screenHeight);
                }
            }
        });
    }

    /**
     * Same offline-confirm flow as openCouponPage, but with no route or cloud type extras, so
     * CloudWebActivity gets only the device id and the sleep flag.
     */
    @Override
    public void openCloudServerWeb(String devId) {
        SDBDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(devId);
        boolean isOnline = deviceInfo != null&&deviceInfo.isOnline;
        if(deviceInfo != null && !isOnline){
            DialogHelper.showDismissingConfirmDialog(getActivity(), FunSDK.TS("TR_Dev_Is_Offline_Need_Open_Cloud_Server"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), CloudWebActivity.class);
                    i.putExtra("devId", devId);
                    i.putExtra("is_activity_destroy_sleep_dev", true);
                    startActivity(i);
                }
            }, null);
        }else {
            Intent i = new Intent(getActivity(), CloudWebActivity.class);
            i.putExtra("devId", devId);
            i.putExtra("is_activity_destroy_sleep_dev", true);
            startActivity(i);
        }
    }
    /**
     * Same flow with cloudType 1 and an int goodsType of 1.
     */
    @Override
    public void openCloudStorageWeb(String devId) {
        SDBDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(devId);
        boolean isOnline = deviceInfo != null&&deviceInfo.isOnline;
        if(deviceInfo != null && !isOnline){
            DialogHelper.showDismissingConfirmDialog(getActivity(), FunSDK.TS("TR_Dev_Is_Offline_Need_Open_Cloud_Server"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), CloudWebActivity.class);
                    i.putExtra("devId", devId);
                    i.putExtra("cloudType", 1);
                    i.putExtra("goodsType", 1);
                    i.putExtra("is_activity_destroy_sleep_dev", true);
                    startActivity(i);
                }
            }, null);
        }else {
            Intent i = new Intent(getActivity(), CloudWebActivity.class);
            i.putExtra("devId", devId);
            i.putExtra("cloudType", 1);
            i.putExtra("goodsType", 1);
            i.putExtra("is_activity_destroy_sleep_dev", true);
            startActivity(i);
        }
    }

    /**
     * Same flow with cloudType 2, but goodsType is a String here, not an int as in
     * openCloudStorageWeb, so the reader must use the matching getter for each case.
     */
    @Override
    public void openCellularCloudWeb(String devId) {
        SDBDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(devId);
        boolean isOnline = deviceInfo != null&&deviceInfo.isOnline;
        if(deviceInfo != null && !isOnline){
            DialogHelper.showDismissingConfirmDialog(getActivity(), FunSDK.TS("TR_Dev_Is_Offline_Need_Open_Cloud_Server"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), CloudWebActivity.class);
                    i.putExtra("devId", devId);
                    i.putExtra("cloudType", 2);
                    i.putExtra("goodsType", "net.cellular");
                    i.putExtra("is_activity_destroy_sleep_dev", true);
                    startActivity(i);
                }
            }, null);
        }else {
            Intent i = new Intent(getActivity(), CloudWebActivity.class);
            i.putExtra("devId", devId);
            i.putExtra("cloudType", 2);
            i.putExtra("goodsType", "net.cellular");
            i.putExtra("is_activity_destroy_sleep_dev", true);
            startActivity(i);
        }
    }

    // Returns false (and starts a login for online devices) while the device info is not yet available
    public final boolean checkDeviceLogin(String devId) {
        // Example: info missing for a known online device starts a system-info request and shows
        // the login toast. A known offline device only gets the toast plus the not-exist line. An
        // unknown device gets no toast. All three return false.
        if (DeviceManager.getInstance().isDeviceInfoMissing(getActivity(), devId)) {
            SDBDeviceInfo info = DeviceManager.getInstance().findDevice(devId);
            if(info != null){
                if(info.isOnline){
                    // On success, onSystemInfoResult calls openPlaybackForDevice again, which
                    // repeats this check.
                    loginPresenter.requestSystemInfo(devId);
                    Toast.makeText(getActivity(), FunSDK.TS("TR_First_to_login_tips"), Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(getActivity(), FunSDK.TS("TR_First_to_login_tips")+"\n"+FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public void openPlaybackForDevice(String devId) {
        if (checkDeviceLogin(devId)) {
            // The calendar opens at today's date for the given device.
            CalendarDialog dialog = new CalendarDialog(getActivity(), Calendar.getInstance(), devId, "h264", 1, 0);
            dialog.setDateSelectListener(new CalendarDialog.DateSelectListener() {
                @Override
                public boolean onDateSelected(int type, Date date, String devId, int channelId) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Only a selection of type 1 opens playback; any other type is
                            // ignored, yet the listener still returns true.
                            if(type == 1){
                                Calendar mCalendar = Calendar.getInstance();
                                mCalendar.setTime(date);
                                // The screen orientation of the device's video picks which
                                // playback activity starts.
                                boolean isPortraitScreenVideo = VideoUtil.isPortraitVideo(getActivity(),devId);
                                Intent intent ;
                                if (isPortraitScreenVideo){
                                    intent = new Intent(getActivity(), CloudPlayBackPortraitActivity.class);
                                }else {
                                    intent = new Intent(getActivity(), CloudPlayBackActivity.class);
                                }
                                intent.putExtra("year", mCalendar.get(Calendar.YEAR));
                                // Calendar.MONTH is zero-based, so a date in March is sent as 2;
                                // the receiver must read it that way.
                                intent.putExtra("month", mCalendar.get(Calendar.MONTH));
                                intent.putExtra("day", mCalendar.get(Calendar.DAY_OF_MONTH));
                                intent.putExtra("devId", devId);
                                intent.putExtra("chnId", channelId);
                                startActivity(intent);
                            }
                        }
                    });
                    return true;
                }
            });
            dialog.show();
        }
    }

    @Override
    public Context getContext2() {
        return getActivity();
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            LoadingDialog.getInstance(getActivity()).show();
        } else {
            LoadingDialog.getInstance(getActivity()).dismissQuietly();
        }
    }

    @Override
    public void onSystemInfoResult(String devId, boolean isSuccess, int errorCode) {
        // The dialog is closed whether or not the request worked; a failure just leaves playback
        // unopened, and errorCode is not used.
        setLoading(false);
        if (isSuccess) {
            openPlaybackForDevice(devId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initPresenters, so no events are delivered after the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent msg) {
        if(msg == null){
            return;
        }
        // Only message ids 5 and 6 trigger a refresh, with the same true argument as the first
        // load; other ids are ignored.
        if(msg.getMessageId() == 5 || msg.getMessageId() == 6){
            cloudPresenter.refresh(true);
        }
    }

    @Override
    public void onDeviceChanged(String devId) {
        // The coupon list is closed first, so it is gone even when StringUtils reports devId as
        // empty and nothing opens.
        if(couponHelper!= null){
            couponHelper.dismiss();
        }
        if(StringUtils.isStringNULL(devId)){
            return;
        }
        openCouponPage(devId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the device list is refreshed with false behind
        // the loading dialog, which onDevicesLoaded closes. The null check skips calls made before
        // initPresenters has run.
        if(!hidden && cloudPresenter != null){
            setLoading(true);
            cloudPresenter.refresh(false);
        }
    }
}
