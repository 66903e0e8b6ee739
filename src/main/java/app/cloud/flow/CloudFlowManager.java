/*
 * Central singleton for the cloud-service and cellular-data tips of devices. The tip methods query
 * a device's ability map through DeviceAbilityManager and pass the map to ExpireTipCallback,
 * NotOpenTipCallback or CellularStatusCallback. checkFlowAccess settles what it can from the
 * cached ability and fetches a fresh map otherwise. A second part runs a ten-minute timer per
 * device on the main thread that posts a FlowTipRunnable; the timer is kept in the handlers and
 * runnables maps until stopFlowTip clears them. The flags map records devices whose cellular tip
 * was dealt with, and hasFlag and isTipClosed read it.
 */
package app.cloud.flow;

import com.sydevia.activity.cloud.view.CloudWebActivity;
import android.content.Intent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.core.AppContext;
import app.devset.alarmtype.DialogHelper;

import app.device.ability.DeviceAbilityManager;
import app.device.ability.ResultCallback;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;

import java.util.HashMap;
import java.util.Map;

public class CloudFlowManager {
    /**
     * Per-device Handler and pending FlowTipRunnable; startFlowTimer creates both maps lazily and
     * stopFlowTip removes entries from both together.
     */
    public HashMap<String, Handler> handlers;
    public HashMap<String, Runnable> runnables;
    /**
     * Only the presence of a key matters; hasFlag ignores the stored value.
     */
    public Map<String, Boolean> flags = new HashMap<>();

    public static volatile CloudFlowManager instance;

    public CloudFlowManager() {
    }

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static CloudFlowManager getInstance() {
        if (instance == null) {
            synchronized (CloudFlowManager.class) {
                if (instance == null) {
                    instance = new CloudFlowManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检查套餐到期提示
     */
    public void showExpireTips(String devId, Context context) {
        // The xmc.service map goes to ExpireTipCallback, which shows the expired or expiring-soon
        // tips for the cloud video service.
        DeviceAbilityManager.getInstance().queryAbilityMap(context, devId, true,
                new ExpireTipCallback(this, context, devId), "xmc.service");
    }

    /**
     * 检查没有开通指定套餐
     */
    public void showNotOpenTips(String devId, Context context) {
        DeviceAbilityManager.getInstance().queryAbilityMap(context, devId, true,
                new NotOpenTipCallback(this, context, devId), "xmc.service");
    }

    /**
     * Same as checkFlowAccess with directOpen false, so any refusal is first asked about in a
     * dialog.
     */
    public void checkCellularFlow(String devId, Context context, FlowCallback cb) {
        checkFlowAccess(devId, context, false, cb);
    }
//region checkFlowAccess
    /**
     * 检查流量套餐是否可以使用
     * @param directOpen 是否直接跳转页面
     */
    public void checkFlowAccess(String devId, Context context, boolean directOpen, FlowCallback cb) {
        // Nothing to check, so playback is allowed.
        if (StringUtils.isStringNULL(devId) || context == null) {
            if (cb != null) {
                cb.onResult(true, false);
            }
            return;
        }
        try {

            SysDevAbilityInfoBean result = DeviceAbilityManager.getInstance().getAbility(context, devId);
            if (result != null) {
                // An illegal user gets a dialog whose button reports (false, true), which tells
                // the screen to end the video.
                if (!result.isConfigSupport("caps.allowed", true)) {
                    //非正规用户提示不可用支持
                    DialogHelper.showSimpleConfirmDialog(context, FunSDK.TS("TR_Is_Illegal_User"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cb.onResult(false, true);
                        }
                    });
                    return;
                }

                if (!result.isConfigSupport("net.cellular.support", false)) {
                    if (cb != null) {
                        cb.onResult(true, false);
                    }
                    return;
                }

                // Fast path: enabled, not expired and data left means playback is allowed at once,
                // followed by a refresh of the service ability. An expiry of 0, the default, means
                // no expiry; expiry 500 with now at 400 leaves 100 seconds and passes.
                if (result.isConfigSupport("net.cellular.enable", false)) {
                    String expireTime = result.getConfig("net.cellular.expirationtime", "0").toString();
                    long expireTimel = Long.parseLong(expireTime);
                    long nowTime = System.currentTimeMillis() / 1000;
                    long expireDays = expireTimel - nowTime;
                    if (expireTimel <= 0 || expireDays > 0) {
                        float used = SysDevAbilityInfoBean.getUsedFlow(result);
                        float total = SysDevAbilityInfoBean.getTotalFlow(result);
                        if (used < total) {
                            if (cb != null) {
                                cb.onResult(true, false);
                            }
                            //正常使用情况
                            DeviceAbilityManager.getInstance().requestServiceAbility(context, devId);
                            return;
                        }
                    }
                }
            }
            // Any case the cached ability cannot settle, including a missing cache, goes to a
            // fresh fetch handled by CellularStatusCallback.
            fetchCellularStatus(context, devId, directOpen, cb);
        } catch (Exception e) {
            // A failure to parse the expiry lands here; it is printed and cb gets no result.
            e.printStackTrace();
        }
    }

    /**
     * 提示未开通套餐
     */
    public final void fetchCellularStatus(Context context, String devId, boolean directOpen, FlowCallback cb) {
        // CellularStatusCallback.onResult dismisses this loading indicator.
        AppContext.showLoading();
        DeviceAbilityManager.getInstance().fetchAbilityMap(context, devId,
                new CellularStatusCallback(this, cb, context, directOpen, devId), "xmc.service");
    }
//endregion

//region 流量运行耗尽提示
    /**
     * 开启超过10分钟之后，暂停流量播放的提示框
     */
    public final void startFlowTimer(Context context, String devId, FlowTipHandler handler) {
        // The handler decides first whether a tip could apply to this device at all.
        if (!handler.shouldShowTip(devId)) {//当前不允许使用流量
            return;
        }
        if (handlers == null) {
            handlers = new HashMap<>();
        }
        if (runnables == null) {
            runnables = new HashMap<>();
        }
        // One timer per device: a second call while one is pending does nothing, so the ten
        // minutes do not restart.
        if (isTimerRunning(devId)) {
            return;
        }
        FlowTipRunnable task = new FlowTipRunnable(this, devId, context, handler);
        Handler mHandler = new Handler(Looper.getMainLooper());
        // 10 * 60 * 1000 = 600000 ms, or ten minutes. The task runs on the main looper, so it can
        // show a dialog.
        mHandler.postDelayed(task, 10 * 60 * 1000);
        handlers.put(devId, mHandler);
        runnables.put(devId, task);
    }
    public final boolean isTimerRunning(String devId) {
        // A timer counts as running only when both maps hold non-null entries for the device;
        // FlowTipRunnable.run clears them when it fires.
        return handlers != null
                && runnables != null
                && handlers.containsKey(devId) && runnables.containsKey(devId)
                && (handlers.get(devId) != null && runnables.get(devId) != null);
    }

    public void checkFlowSupport(String devId, Context context, FlowTipHandler handler) {
        // A null map or a non-Boolean support value throws inside the try and is printed, so no
        // timer starts.
        DeviceAbilityManager.getInstance().queryAbilityMap(context, devId, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> result) {
                try {
                    if (result.containsKey("net.cellular.support") &&
                            (Boolean)result.get("net.cellular.support")) {
                        //支持流量卡才启动超时提示
                        CloudFlowManager.this.startFlowTimer(context, devId, handler);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更新某个设备的标志
     */
    public boolean setFlag(String devId) {
        // An empty id is rejected and nothing is recorded.
        if (StringUtils.isStringNULL(devId)){
            return false;
        }
        flags.put(devId, true);
        return true;
    }

    /**
     * 检查设备是否已设置标志
     */
    public boolean hasFlag(String devId) {
        // An empty id counts as flagged, so isTipClosed reports it as dealt with.
        if (StringUtils.isStringNULL(devId)) {
            return true;
        }
        // Linear scan of the keys; for a non-null id the result matches flags.containsKey.
        for (Map.Entry<String, Boolean> entry : flags.entrySet()) {
            if (devId.equals(entry.getKey())) {
                return true;
            }
        }
        return false;
    }

    public void stopFlowTip(String devId, Context context) {
        // Cancels the pending runnable and drops both entries; a device with no timer is left
        // alone.
        if (handlers != null && runnables != null
                && handlers.containsKey(devId) && runnables.containsKey(devId)) {
            Handler handler = handlers.get(devId);
            Runnable runnable = runnables.get(devId);
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
            handlers.remove(devId);
            runnables.remove(devId);
            System.out.println("stopPlayVideoUseFlowTip:" + devId);
        }
    }

    /**
     * Callbacks for the ten-minute tip: shouldShowTip gates both starting the timer and showing
     * the dialog, onTipShown runs just before the dialog, and onContinue or onStop run from its
     * buttons.
     */
    public static interface FlowTipHandler {
        public boolean shouldShowTip(String devId);
        public void onTipShown(String devId);
        public void onContinue(String devId);
        public void onStop(String devId);
    }
//endregion

//region 回调函数
    public static interface FlowCallback {
        /**
         * 流量检查结果回调
         */
        public void onResult(boolean canPlayVideo, boolean mustFinishVideo);
    }
//endregion

    // Other names the screens use.

    /** Whether the cellular data tip of the device was dealt with already. */
    public boolean isTipClosed(String devId) {
        // Delegates to hasFlag, so an empty id also reads as closed.
        return hasFlag(devId);
    }

    /** Opens the device's cellular data page from its tip; the tip counts as dealt with. */
    public void showCloudFlow(String devId) {
        // The flag is set before the context check, so the tip counts as dealt with even when no
        // page opens.
        setFlag(devId);
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        // Same extras as the cellular page opened from CellularStatusCallback: cloudType 2 and
        // goods type net.cellular.
        Intent intent = new Intent(context, CloudWebActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("cloudType", 2);
        intent.putExtra("goodsType", "net.cellular");
        context.startActivity(intent);
    }
}
