/*
 * Presents the device list of an Android screen: it refreshes online state, deletes devices,
 * handles shares offered by other accounts, and reacts to results that the native SDK delivers to
 * OnFunSDKResult. A refresh runs in order: pullToRefresh or requestAccountDevices; then the
 * account device list; then an optional share reload; then one batched state query. Per-device
 * results count down mRetryCount until finishRefresh runs. mDevices mostly mirrors DeviceManager's
 * list and is reassigned from it at several points. Every native call passes mUserHandle, and the
 * seq value chosen for a call is how the matching result is recognised later.
 */
package app.device.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import app.device.ability.ResultCallback;
import app.device.config.DeviceConfigManager;
import app.devset.alarmtype.DialogHelper;
import app.firmware.FirmwareManager;
import app.device.ability.DeviceAbilityManager;
import app.cloud.flow.PasswordStore;
import app.cloud.flow.ConfigCallback;
import app.cloud.flow.PushLinkManager;
import app.util.FishEyeFileManager;
import app.util.Logger;
import app.util.FeatureSwitch;
import app.cloud.view.DeviceListView;
import app.util.StorageKeys;
import app.util.DeviceListStorage;
import app.util.VideoUtil;
import app.share.presenter.OtherSharePresenter;
import app.share.view.OtherShareView;
import app.device.command.DeviceCommand;
import app.ad.sdk.CountryManager;
import app.core.AppContext;
import app.ui.dialog.LoadingDialog;
import app.ui.ErrorCodeHelper;
import app.device.DeviceManager;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.common.ByteUtils;
import app.devicetype.DeviceTypeUtils;
import org.greenrobot.eventbus.EventBus;

import common.main.link.http.RequestCallback;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.account.CountryFlagBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaDatesBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.CloudPlayBackPortraitActivity;
import com.sydevia.data.MessageEvent;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 设备列表的刷新、删除与分享处理
 */
@SuppressWarnings("deprecation")
public class DeviceListPresenter implements IFunSDKResult, ConfigCallback, FirmwareManager.FirmwareListener {

    /**
     * Context for toasts, dialogs, preferences and activity starts.
     */
    public Activity mActivity;
    /**
     * Handle from FunSDK.RegUser for this presenter; every SDK call here passes it, and onDestroy
     * releases it.
     */
    public int mUserHandle;
    /**
     * Time in milliseconds of the last batched state query; pullToRefresh measures its five-second
     * gap from here, and it starts at 0, so the first pull always passes.
     */
    public long mKeepSec = 0;

    public List<SDBDeviceInfo> mDevices;

    public DeviceListView mListener;
    public DeviceListCallback mCallback;
    public FirmwareManager mFirmwareManager;

    /**
     * Number of per-device state results still expected from the current batch query;
     * finishRefresh runs once it drops to zero or below.
     */
    public AtomicInteger mRetryCount;

    /**
     * Stays null unless the "SUPPORT_NEW_SHARE" switch is on; several methods then fall back to
     * refreshDeviceList or do nothing.
     */
    public OtherSharePresenter mOtherSharePresenter;
    /**
     * Caches system-function replies per device id, so queryDoorLock asks a device only once.
     */
    public Map<String, SystemFunctionBean> mSystemMap = new HashMap<>();

    /**
     * Starts a refresh unless one is in progress, in which case it only stops the refresh
     * indicator.
     */
    public void pullToRefresh() {
        if (mCancelRefresh) {
            mCallback.setRefreshing(false);
        } else {
            // Example: a previous batch query 3000 ms ago gives 3000, which is not above 5000, so
            // the user gets a toast and the refresh ends at once.
            long timetemp = System.currentTimeMillis() - mKeepSec;
            // 间隔五秒
            if (timetemp > 1000 * 5) {
                // Privileged logins reload the whole account device list, clearing cached
                // abilities first; other logins only query the state of the devices already held.
                if (DeviceManager.getInstance().isPrivilegedLogin(mActivity)) {
                    DeviceAbilityManager.getInstance().clearAbilities();
                    requestAccountDevices();
                } else {
                    refreshDeviceList();
                }
            } else {
                Toast.makeText(mActivity, FunSDK.TS("xlistview_header_pull_prompt_often"), Toast.LENGTH_LONG).show();
                finishRefresh();
            }
        }
    }

    /**
     * Queries one device with seq Integer.MAX_VALUE; OnFunSDKResult uses that seq to keep the
     * result out of the batch countdown. Nothing is sent for an empty id or for login type 0.
     */
    public void requestDeviceState(String devMac) {
        if (!TextUtils.isEmpty(devMac) && DeviceManager.getInstance().getLastLoginType(mActivity) != 0) {
            FunSDK.SysGetDevState(mUserHandle, devMac, Integer.MAX_VALUE);
        }
    }

    private void requestDeviceList(String account, String password, List<CountryFlagBean> list,
                                   CountryFlagBean countryFlagBean) {
        // When the account matches the country's phone rule, it is prefixed with the country
        // number and a colon, so country 44 and account 7000 give "44:7000", which is then
        // encoded. Otherwise the account is sent unchanged.
        if (countryFlagBean != null && StringUtils2.matchesPhoneRule(account, countryFlagBean.getPhoneNumberRule())) {
            account = String.format("%s:%s", countryFlagBean.getCountryNum(), account);
            FunSDK.SysGetDevList(mUserHandle, ByteUtils.encodeAccount(account), password, 0);
        } else {
            FunSDK.SysGetDevList(mUserHandle, account, password, 0);
        }
    }

    /**
     * Throws if index is outside mDevices. The index is also passed as seq to SysDeleteDev, and
     * the delete result uses it to find the entry again.
     */
    public void deleteDevice(int index) {
        SDBDeviceInfo item = mDevices.get(index);
        if (item == null) {
            Toast.makeText(mActivity, FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
            return;
        }

        LoadingDialog.getInstance(mActivity).showMessage(FunSDK.TS("Waiting2"));
        // A device shared by another account is not deleted here; the share is rejected instead,
        // and the method returns with the loading dialog still up.
        OtherShareDevUserBean bean = item.getOtherShareDevUserBean();
        if (bean != null) {
            if (null != mOtherSharePresenter) {
                mOtherSharePresenter.reject(bean);
                return;
            }
        }

        // While the push service runs, the device is first unlinked through an EventBus command.
        // Deletion is sent only if the unlink succeeds; a failed unlink shows a toast and closes
        // the dialog.
        if (PushLinkManager.isPushServiceRunning(mActivity)) {
            DeviceCommand command = new DeviceCommand(item.getSN(), DeviceCommand.Action.UNLINK, result -> {
                if (result) {
                    if (DeviceManager.getInstance().hasDeviceMac(item.getSN())) {
                        FunSDK.SysDeleteDev(mUserHandle, ByteUtils.bytesToString(item.st_0_Devmac), "", "", index);
                    }
                } else {
                    Toast.makeText(mActivity, FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
                    LoadingDialog.getInstance(mActivity).dismissQuietly();
                }
            });
            EventBus.getDefault().post(command);
        } else {
            if (DeviceManager.getInstance().hasDeviceMac(item.getSN())) {
                FunSDK.SysDeleteDev(mUserHandle, ByteUtils.bytesToString(item.st_0_Devmac), "", "", index);
            }
        }
    }

    /**
     * Asks for the latest main-stream video alarm of the device after recording a user action.
     */
    public void searchAlarmLastTime(String devId) {
        AppContext.recordAction();
        MpsClient.SearchAlarmLastTimeByType(mUserHandle, devId, "Main", "VIDEO", 0, 0);
    }

    /**
     * Registers this object for SDK results before any request can be sent, then builds the share
     * presenter when the feature switch allows it.
     */
    public DeviceListPresenter(Activity activity) {
        mActivity = activity;
        mUserHandle = FunSDK.RegUser(this);
        mDevices = DeviceManager.getInstance().getDevices();
        mFirmwareManager = FirmwareManager.getInstance(this);
        mRetryCount = new AtomicInteger();
        initShareList();
    }

    public void setListener(DeviceListView listener) {
        mListener = listener;
    }

    public void setCallback(DeviceListCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Clears the in-progress flag, so pullToRefresh can start a new refresh, and reports event 2
     * to the callback.
     */
    public final void finishRefresh() {
        mCancelRefresh = false;
        mCallback.onDeviceEvent(2, 0, 0);
    }

    /**
     * With share support, reloading shares ends in showItems, which itself calls
     * refreshDeviceList, so both branches end in a state refresh.
     */
    public void refreshShareList() {
        if (mOtherSharePresenter != null) {
            mOtherSharePresenter.loadShares();
        } else {
            refreshDeviceList();
        }
    }

    /**
     * 按登录方式取得账号和密码后请求账号下的设备列表
     */
    public final void requestAccountDevices() {
        // Cloud logins read the stored WeChat account and password; other logins read the saved
        // account and password. The country list is fetched first because requestDeviceList needs
        // the country entry to format phone-number accounts.
        String account;
        String password;
        if (DeviceManager.getInstance().isCloudLogin(mActivity)) {
            account = SharedPrefs.getInstance(mActivity).getString("user_username_wechat", "");
            password = PasswordStore.getInstance(mActivity).getWechatPassword(mActivity);
        } else {
            password = PasswordStore.getInstance(mActivity).getSavedPassword(mActivity);
            account = SharedPrefs.getInstance(mActivity).getString("user_username", "");
        }

        final String finalAccount = account;
        final String finalPassword = password;
        CountryManager.getInstance(mActivity).requestCountries((list, countryFlagBean) -> {
            requestDeviceList(finalAccount, finalPassword, list, countryFlagBean);
        });
    }

    /**
     * 执行刷新
     *
     */
    public final void refreshDeviceList() {
        // Login type 0 ends the refresh without any query. An empty or null list also ends it, so
        // mKeepSec is not updated then.
        if (DeviceManager.getInstance().getLastLoginType(mActivity) == 0) {
            finishRefresh();
        } else {
            // 设备不为空
            if (mDevices != null && !mDevices.isEmpty()) {
                // The count is reset before the loop, which then adds one for each non-null device
                // included in the query.
                mRetryCount.set(0);
                LoadingDialog.getInstance(mActivity).showMessage(FunSDK.TS("refresh_device_list"));
                // From here until finishRefresh, further pulls only stop the indicator.
                mCancelRefresh = true;
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < mDevices.size(); i++) {
                    SDBDeviceInfo deviceInfo = mDevices.get(i);
                    if (deviceInfo != null) {
                        // Ids are joined with a trailing semicolon, so devices A, null and B give
                        // "A;B;" and a count of 2, and a single SysGetDevState call with seq 0
                        // covers them all.
                        builder.append(ByteUtils.bytesToString(deviceInfo.st_0_Devmac) + ";");
                        mRetryCount.incrementAndGet();
                    }
                }
                // 请求设备状态
                FunSDK.SysGetDevState(mUserHandle, builder.toString(), 0);
                DeviceAbilityManager.getInstance().refreshAbilities(mActivity);
                mKeepSec = System.currentTimeMillis();
            } else {
                finishRefresh();
            }
        }
    }

    /**
     * Handles every SDK result for mUserHandle on the message's thread and always returns 0. Cases
     * are told apart by message.what, and requests from this class by the seq they carried.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent info) {
        boolean online;
        switch (message.what) {
            // A non-negative result replaces mDevices with the list DeviceManager builds from the
            // payload and posts event 11 for each offline device and 12 for each online one.
            // Exceptions are printed and swallowed, and the follow-up runs in every case.
            case 5000: {
                try {
                    if (message.arg1 >= 0) {
                        List<SDBDeviceInfo> offlineList = new ArrayList<>();
                        List<SDBDeviceInfo> onlineList = new ArrayList<>();
                        mDevices = DeviceManager.getInstance().updateDevices(info.pData, offlineList, onlineList);

                        for (SDBDeviceInfo deviceInfo : offlineList) {
                            EventBus.getDefault().post(new MessageEvent(11, deviceInfo.getSN(), deviceInfo.st_7_nType));
                        }

                        for (SDBDeviceInfo deviceInfo : onlineList) {
                            EventBus.getDefault().post(new MessageEvent(12, deviceInfo.getSN(), deviceInfo.st_7_nType));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Shared entries are removed before loading shares, because showItems adds them
                // back from the fresh list.
                if (mOtherSharePresenter != null) {
                    // 清空数据
                    DeviceManager.getInstance().removeSharedDevices();
                    // 请求数据
                    mOtherSharePresenter.loadShares();
                } else {
                    refreshDeviceList();
                }
            }
            break;
            case 5009:
                // Results are ignored entirely for login type 0, matching refreshDeviceList, which
                // sends no query then.
                if (DeviceManager.getInstance().getLastLoginType(mActivity) == 0) {
                    return 0;
                }
                LoadingDialog.getInstance(mActivity).dismissQuietly();
                // Single-device queries carry seq Integer.MAX_VALUE and do not count toward the
                // batch; every other result lowers the count by one.
                if (info.seq != Integer.MAX_VALUE) {
                    mRetryCount.decrementAndGet();
                }

                // Errors from a single-device query are dropped. A batch error shows a message and
                // ends the refresh only once no results remain outstanding.
                if (message.arg1 < 0) {
                    if (info.seq == Integer.MAX_VALUE) {
                        return 0;
                    }
                    // 所有请求都已返回
                    if (mDevices.size() != 0 && mRetryCount.get() <= 0) {
                        finishRefresh();
                        ErrorCodeHelper.getInstance().showError(message.what, message.arg1, info.str, false);
                    }
                    return 0;
                }
                // Only the entry whose id equals info.str is updated; a result for an id not in
                // the list changes nothing but still counts.
                for (SDBDeviceInfo deviceInfo : mDevices) {
                    if (!(ByteUtils.bytesToString(deviceInfo.st_0_Devmac)).equals(info.str)) {
                        continue;
                    }
                    // Any positive arg1 counts as online; zero means offline.
                    online = (message.arg1 > 0);
                    if (online != deviceInfo.isOnline) {
                        deviceInfo.isOnline = online;
                    }
                    if (DeviceTypeUtils.isSupportedType(deviceInfo.st_7_nType)) {
                        if (mListener != null) {
                            mListener.onDeviceStateUpdated(info.str, 10003);
                        }
                    }
                    if (info.seq == Integer.MAX_VALUE) {
                        Logger.log(mActivity, String.format("Dev[%s] is online " + "status:%s",
                                info.str, deviceInfo.isOnline));
                        // A single-device result sorts immediately. Batch results replace any
                        // pending sort with one 500 ms later, so a burst of results within 500 ms
                        // causes a single sort.
                        mHandler.removeMessages(0x100);
                        mHandler.sendEmptyMessage(0x100);
                        return 0;
                    }
                    mHandler.removeMessages(0x100);
                    mHandler.sendEmptyMessageDelayed(0x100, 500);
                    break;
                }
                // Once every batch result is in, devices stored in DeviceListStorage are added
                // again with seq 0x1000 plus their position, so their results can be told apart
                // from other adds.
                if (mRetryCount.get() <= 0) {
                    finishRefresh();

                    if (DeviceListStorage.contains(mActivity, StorageKeys.getDeviceListKey(mActivity))) {
                        addedDevices = (List<SDBDeviceInfo>) DeviceListStorage.load(mActivity, StorageKeys.getDeviceListKey(mActivity));
                        if (addedDevices != null && addedDevices.size() > 0) {
                            for (int i = 0; i < addedDevices.size(); ++i) {
                                FunSDK.SysAddDevice(mUserHandle, ByteUtils.serialize(addedDevices.get(i)), "", "", i + 0x1000);
                            }
                        }
                    }
                    // Runs after the countdown, so firmware queries use the online flags just set.
                    pushOnlineDevices();
                }
                break;
            // On success, info.seq is the index passed by deleteDevice. The id is read before
            // onDeviceDeleted removes the entry, and it stays null if no entry exists at that
            // index.
            case 5006: {
                LoadingDialog.getInstance(mActivity).dismissQuietly();
                if (message.arg1 < 0) {
                    ErrorCodeHelper.getInstance().showError(message.what, message.arg1, info.str, false);
                    return 0;
                }
                SDBDeviceInfo item = DeviceManager.getInstance().getDeviceAt(info.seq);
                String devId = null;
                if (item != null) {
                    devId = ByteUtils.bytesToString(item.st_0_Devmac);
                    // onDeviceDeleted writes this same key again as true right after this removal.
                    SharedPrefs.getInstance(mActivity).remove("device_push_" + devId);
                }
                onDeviceDeleted(message, info);
                mCallback.onDeviceEvent(3, 0, devId);
            }
            break;
            // On success, puts back the entry saved in mDevLast.
            case 5005:
                if (message.arg1 >= 0) {
                    restorePendingDevice(message, info);
                }
                break;
            // Seq 0x1000 or higher marks the re-adds sent from the batch countdown. Each
            // successful one drops matching ids from addedDevices, and the rest is saved, so the
            // next completed refresh retries only what remains.
            case 5004: {
                if (message.arg1 >= 0) {
                    if (info.seq >= 0x1000 && info.pData != null) {
                        if (addedDevices != null && addedDevices.size() > 0) {
                            Iterator it = addedDevices.iterator();
                            SDBDeviceInfo deviceInfo;
                            while (it.hasNext()) {
                                deviceInfo = (SDBDeviceInfo) it.next();
                                if (deviceInfo != null && ByteUtils.bytesToString(deviceInfo.st_0_Devmac).equals(ByteUtils.bytesToString(info.pData))) {
                                    it.remove();
                                }
                            }
                        }
                        DeviceListStorage.save(mActivity, (Serializable) addedDevices, StorageKeys.getDeviceListKey(mActivity));
                    }
                }
            }
            break;
            // Stops the timeout and opens cloud playback at the first date in the reply. An error,
            // an empty reply, an empty list or an unparsable date ends in the "no cloud video"
            // toast.
            case 6017: {
                AppContext.cancelTimeout();
                if (message.arg1 < 0 || StringUtils.isStringNULL(info.str)) {
                    Toast.makeText(mActivity, FunSDK.TS("Have_No_Cloud_Video"), Toast.LENGTH_LONG).show();
                } else {
                    CloudMediaDatesBean bean = new CloudMediaDatesBean();
                    List<CloudMediaDatesBean.CloudDate> list = bean.parseJsonV2(info.str);
                    if (list != null && !list.isEmpty()) {
                        String date = list.get(0).getTime();
                        if (!StringUtils.isStringNULL(date)) {
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Date simpleDate = df.parse(date);
                                Intent intent;
                                // The portrait or landscape playback screen is chosen by the
                                // current device.
                                if (VideoUtil.isPortraitVideo(mActivity, DeviceManager.getInstance().getCurrentDevId())) {
                                    intent = new Intent(mActivity, CloudPlayBackPortraitActivity.class);
                                } else {
                                    intent = new Intent(mActivity, CloudPlayBackActivity.class);
                                }

                                // Date.getYear counts from 1900, hence the addition. getMonth is
                                // zero-based and is passed as is, so January arrives as 0.
                                intent.putExtra("year", simpleDate.getYear() + 1900);
                                intent.putExtra("month", simpleDate.getMonth());
                                intent.putExtra("day", simpleDate.getDate());
                                intent.putExtra("hour", simpleDate.getHours());
                                intent.putExtra("min", simpleDate.getMinutes());
                                intent.putExtra("sec", simpleDate.getSeconds());
                                intent.putExtra("devId", DeviceManager.getInstance().getCurrentDevId());
                                intent.putExtra("devType", DeviceManager.getInstance().getDeviceType(DeviceManager.getInstance().getCurrentDevId()));
                                mActivity.startActivity(intent);
                                return 0;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    Toast.makeText(mActivity, FunSDK.TS("Have_No_Cloud_Video"), Toast.LENGTH_LONG).show();
                }
            }
            break;
            default:
                break;
        }

        return 0;
    }

    /**
     * Devices loaded from DeviceListStorage for re-adding; the result handler shrinks it and saves
     * it back.
     */
    public List<SDBDeviceInfo> addedDevices;

    /**
     * Only for privileged logins: collects the ids of online devices that are not shared from
     * other accounts and sends them in one firmware batch query. Nothing is sent when none
     * qualify.
     */
    public final void pushOnlineDevices() {
        if (!DeviceManager.getInstance().isPrivilegedLogin(mActivity)) {
            return;
        }

        if (mDevices == null || mDevices.isEmpty()) {
            return;
        }

        List<String> onlineDevices = new ArrayList<>();
        for (SDBDeviceInfo deviceInfo : mDevices) {
            if (deviceInfo == null) {
                continue;
            }

            if (deviceInfo.isOnline && !deviceInfo.isSharedDev()) {
                onlineDevices.add(ByteUtils.bytesToString(deviceInfo.st_0_Devmac));
            }
        }

        if (!onlineDevices.isEmpty()) {
            String[] devIds = new String[onlineDevices.size()];
            mFirmwareManager.queryBatch(onlineDevices.toArray(devIds));
        }
    }

    /**
     * Reports a pair to the callback: false with null when door locks are unsupported, otherwise
     * true with the first lock id, or null if the device returned none. Failures close the dialog,
     * show the error and are forwarded. With a null callback nothing happens.
     */
    public final void addDoorLock(boolean support, String devId, final RequestCallback<Pair<Boolean, String>> callback) {
        if (callback == null) {
            return;
        }

        if (!support) {
            callback.onSuccess(new Pair<Boolean, String>(false, null));
            return;
        }

        DeviceConfigManager.getInstance().addDoorLock(devId, new ResultCallback<DoorLockAdded>() {
            @Override
            public void onSuccess(DoorLockAdded data) {
                if (data.ADD && data.DoorLockID != null && !data.DoorLockID.isEmpty()) {
                    callback.onSuccess(new Pair<Boolean, String>(true, (String) data.DoorLockID.get(0)));
                } else {
                    callback.onSuccess(new Pair<Boolean, String>(true, null));
                }
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String error) {
                LoadingDialog.getInstance(mActivity).dismissQuietly();
                ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, false);
                callback.onFailure(msg, ex, error);
            }
        });
    }

    /**
     * Decides door-lock support from three sources, in order: the cached system functions, then
     * the device ability value (a negative value means unknown, and 1 means supported), and
     * finally a network query whose reply is cached before continuing.
     */
    public void queryDoorLock(final String devId, final RequestCallback<Pair<Boolean, String>> callback) {
        if (mSystemMap.get(devId) != null) {
            addDoorLock(mSystemMap.get(devId).OtherFunction.SupportDoorLock, devId, callback);
        } else if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportDoorLock") >= 0) {
            addDoorLock(FunSDK.GetDevAbility(devId, "OtherFunction/SupportDoorLock") == 1, devId, callback);
        } else {
            DeviceConfigManager.getInstance().querySystemFunctions(devId, new ResultCallback<SystemFunctionBean>() {
                @Override
                public void onSuccess(SystemFunctionBean item) {
                    mSystemMap.put(devId, item);
                    addDoorLock(item.OtherFunction.SupportDoorLock, devId, callback);
                }

                @Override
                public void onFailure(Message msg, MsgContent ex, String error) {
                    LoadingDialog.getInstance(mActivity).dismissQuietly();
                    if (callback != null) {
                        callback.onFailure(msg, ex, error);
                    }
                }
            });
        }
    }

    /**
     * Reads the id and name before removing the entry at ex.seq, because the removal drops the
     * only reference. It then posts event 6, drops any fisheye data, sets the device's push key to
     * true and confirms with a toast.
     */
    public final void onDeviceDeleted(Message msg, MsgContent ex) {
        SDBDeviceInfo item = DeviceManager.getInstance().getDeviceAt(ex.seq);
        if (item != null) {
            String devMac = ByteUtils.bytesToString(item.st_0_Devmac);
            String devName = item.getDevName();
            DeviceManager.getInstance().removeDeviceAt(ex.seq);
            MessageEvent messageEvent = new MessageEvent(6, devMac, item.st_7_nType);
            messageEvent.setDevName(devName);
            EventBus.getDefault().post(messageEvent);

            if (FishEyeFileManager.getInstance().get(devMac) != null) {
                FishEyeFileManager.getInstance().remove(devMac);
            }
            SharedPrefs.getInstance(mActivity).putBoolean("device_push_" + devMac, true);
            Toast.makeText(mActivity, FunSDK.TS("Delete_dev_s"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null for a negative position, a position beyond the list, or a null list.
     */
    public SDBDeviceInfo getDevice(int pos) {
        SDBDeviceInfo device = null;
        if (pos < 0) {
            return null;
        }

        if (mDevices != null && pos < mDevices.size()) {
            device = mDevices.get(pos);
        }

        return device;
    }

    /**
     * Loads the list from DeviceManager only when none is held.
     */
    public List<SDBDeviceInfo> getDevices() {
        if (mDevices == null) {
            mDevices = DeviceManager.getInstance().getDevices();
        }

        return mDevices;
    }

    public void reloadLocalDevices() {
        mDevices = DeviceManager.getInstance().getDevices();
    }

    /**
     * Returns an empty string when the position is beyond the list or the entry has no share
     * information.
     */
    public String getShareAccount(int pos) {
        if (mDevices != null && pos < mDevices.size()) {
            SDBDeviceInfo dev = mDevices.get(pos);
            if (dev != null && dev.getOtherShareDevUserBean() != null) {
                return dev.getOtherShareDevUserBean().getAccount();
            }
        }
        return "";
    }

    /**
     * Returns -1 when no share state is available at the position.
     */
    public int getShareState2(int pos) {
        if (mDevices != null && pos < mDevices.size()) {
            SDBDeviceInfo dev = mDevices.get(pos);
            if (dev != null && dev.getOtherShareDevUserBean() != null) {
                return dev.getOtherShareDevUserBean().getShareState();
            }
        }
        return -1;
    }

    /**
     * Does nothing without the share presenter or without share information at the position;
     * acceptShareAt works the same way.
     */
    public void rejectShareAt(int pos) {
        if (mOtherSharePresenter != null) {
            if (mDevices != null && pos < mDevices.size()) {
                SDBDeviceInfo dev = mDevices.get(pos);
                if (dev != null && dev.getOtherShareDevUserBean() != null) {
                    OtherShareDevUserBean bean = dev.getOtherShareDevUserBean();
                    mOtherSharePresenter.reject(bean);
                }
            }
        }
    }

    public void acceptShareAt(int pos) {
        if (mOtherSharePresenter != null) {
            if (mDevices != null && pos < mDevices.size()) {
                SDBDeviceInfo dev = mDevices.get(pos);
                if (dev != null && dev.getOtherShareDevUserBean() != null) {
                    OtherShareDevUserBean bean = dev.getOtherShareDevUserBean();
                    mOtherSharePresenter.accept(bean);
                }
            }
        }
    }

    /**
     * Does nothing unless the "SUPPORT_NEW_SHARE" switch is on. The view below turns share results
     * into device entries and callback events.
     */
    public final void initShareList() {
        if (!FeatureSwitch.isEnabled(mActivity, "SUPPORT_NEW_SHARE")) {
            return;
        }

        mOtherSharePresenter = new OtherSharePresenter(new OtherShareView() {
            @Override
            public void showItems(List<OtherShareDevUserBean> list) {
                // Replaces all shared entries with the new list, reporting event 4 for each device
                // id and then event 6, and finally starts a state refresh.
                DeviceManager.getInstance().removeSharedDevices();
                if (list != null) {
                    // 添加设备到单例类
                    for (OtherShareDevUserBean bean : list) {
                        DeviceManager.getInstance().addSharedDevice(mActivity, bean);
                        if (mCallback != null) {
                            mCallback.onDeviceEvent(4, 0, bean.getDevId());
                        }
                    }
                }

                if (mCallback != null) {
                    mCallback.onDeviceEvent(6, 0, 0);
                }

                refreshDeviceList();
            }

            private void onAccept(OtherShareDevUserBean bean, View view) {
                AppContext.recordAction();
                mOtherSharePresenter.accept(bean);
            }

            private void onReject(OtherShareDevUserBean bean, View view) {
                AppContext.recordAction();
                mOtherSharePresenter.reject(bean);
            }

            // Reports event 5 with 1 for accept or 2 for reject, plus the success flag.
            @Override
            public void setAcceptResult(boolean success) {
                if (mCallback != null) {
                    mCallback.onDeviceEvent(5, 1,
                            success);
                }
            }

            @Override
            public void setRejectResult(boolean success) {
                if (mCallback != null) {
                    mCallback.onDeviceEvent(5, 2,
                            success);
                }
            }

            @Override
            public Context getContext() {
                return mActivity;
            }

            @Override
            public void onItemClick(int pos, OtherShareDevUserBean bean) {
                // Only shares in state 0 open the accept/reject dialog; other states and null
                // beans are ignored.
                if (bean == null || bean.getShareState() != 0) {
                    return;
                }

                DialogHelper.showCustomButtonDialog(getContext(), FunSDK.TS("TR_Is_Accpet_Or_Reject"), FunSDK.TS("TR_Reject"),
                        FunSDK.TS("TR_Accpet"), view -> onReject(bean, view), view -> onAccept(bean, view));
            }
        });
    }

    public boolean hasNoDevices() {
        return mDevices == null || mDevices.isEmpty();
    }

    public boolean hasMultipleDevices() {
        return mDevices != null && mDevices.size() > 1;
    }

    /**
     * Receives refresh-indicator changes and numbered device events from this presenter; arg2
     * carries a device id, a success flag, 0 or null depending on the event.
     */
    public interface DeviceListCallback {
        void setRefreshing(boolean refreshing);

        void onDeviceEvent(int event, int arg1, Object arg2);
    }

    /**
     * After this call, SDK results for mUserHandle no longer reach this object.
     */
    public void onDestroy() {
        FunSDK.UnRegUser(mUserHandle);
        if (mOtherSharePresenter != null) {
            mOtherSharePresenter.onDestroy();
        }
    }

    /**
     * The firmware listener and config callbacks are empty; this class only sends the batch
     * firmware query.
     */
    @Override
    public void onFirmwareUpdated(String devId, DevFirmwareInfoBean info) {
    }

    @Override
    public void onDeviceConfigured(int type) {
    }

    /**
     * Position and entry put back by restorePendingDevice; a negative index means nothing is
     * pending.
     */
    public int mDevLastIndex;
    public SDBDeviceInfo mDevLast;
    public boolean mCancelRefresh;

    /**
     * Writes the saved entry into DeviceManager's list, reports event 0, and sets the index to -1,
     * so a later result does not restore it again.
     */
    public final void restorePendingDevice(Message msg, MsgContent ex) {
        if (mDevLastIndex >= 0) {
            DeviceManager.getInstance().getDevices().set(mDevLastIndex, mDevLast);
            mCallback.onDeviceEvent(0, 0, 0);
            mDevLastIndex = -1;
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that built the presenter. Message 0x100 sorts the list through the view and reports event 1.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x100:
                    if (mListener != null) {
                        mListener.sortDevices();
                    }
                    if (mCallback != null) {
                        mCallback.onDeviceEvent(1, 0, null);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
