/*
 * Manages wake-up, session, state and preview handling for devices identified by serial. It pairs
 * an IdrController, which handles wake-up, session and state calls, with a PreviewPool of
 * preloaded previews, and it holds the Context only weakly. Each public method checks for an empty
 * serial first and returns false, 0, Integer.MIN_VALUE or nothing before touching either
 * collaborator. The constructor registers with the default EventBus, so receiverIDRSleep gets
 * IDRStateResult events until destroy unregisters it. Removing a device and receiving a state
 * result both end in releaseDevice, which stops that serial's pooled preview and then destroys it.
 */
package app.idr;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import app.preload.DeviceStatusUtils;
import app.preload.IdrController;
import app.preload.PreviewPool;

import app.devicetype.DeviceTypeUtils;

import com.lib.MsgContent;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.entity.WeakUp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;

/**
 * IDR 管理器
 */
public class IdrManager {
    /**
     * Keyed by device serial: preloadDevice adds entries, while releaseDevice, closePreview and
     * destroy remove them.
     */
    public PreviewPool previewPool;
    public IdrController idrController;
    /**
     * Weak, so getContext returns null once the Context is collected or destroy has cleared the
     * reference.
     */
    public WeakReference<Context> contextRef;

    public IdrManager(Context context, String[] publishServerList) {
        // The server list goes straight to the controller and is not kept here.
        idrController = new IdrController(publishServerList);
        previewPool = new PreviewPool();
        this.contextRef = new WeakReference<>(context);
        // destroy() makes the matching EventBus.getDefault().unregister(this) call for this registration.
        EventBus.getDefault().register(this);
    }

    /**
     * 唤醒设备
     * @param sn 设备序列号
     */
    public void wakeDevice(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        idrController.wake(sn);
    }

    /**
     * 移除设备
     * @param sn 设备序列号
     */
    public void removeDevice(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        // Controller state is removed before the preview is released. A serial with no pooled
        // preview passes through the pool calls, which do nothing for it.
        idrController.remove(sn);
        releaseDevice(sn);
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Teardown order is the controller, then every pooled preview, then the context, and
        // finally the EventBus registration.
        if (idrController != null) {
            idrController.destroy();
        }
        if (previewPool != null) {
            previewPool.releaseAll();
        }
        if (contextRef != null) {
            contextRef.clear();
        }
        EventBus.getDefault().unregister(this);
    }

    public Context getContext() {
        if (contextRef == null) {
            return null;
        }
        return contextRef.get();
    }

    public boolean startSession(String sn, CallBack callback) {
        if (TextUtils.isEmpty(sn) || callback == null) {
            return false;
        }
        // The controller's result is passed through unchanged once the serial and callback pass
        // the checks.
        return idrController.startSession(sn, callback);
    }

    /**
     * 获取设备状态
     * @param sn 设备序列号
     * @return 设备状态，序列号为空时为 Integer.MIN_VALUE
     */
    public int getState(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return Integer.MIN_VALUE;
        }
        return idrController.getState(sn);
    }

    /**
     * 关闭预览并返回其拉流句柄
     * @param sn 设备序列号
     */
    public int closePreview(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return 0;
        }
        // The handle is read before release because release removes the entry, after which the
        // lookup would return 0. Unlike releaseDevice, this path calls only release, so the
        // preview is destroyed without a stop call first.
        int handle = previewPool.getPreviewHandle2(sn);
        previewPool.release(sn);
        return handle;
    }

    /**
     * 预加载设备
     * @param sn 设备序列号
     */
    public boolean preloadDevice(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return false;
        }
        // The pool returns false for a serial that is already pooled, and it may evict another
        // device's preview to make room.
        return previewPool.preload(sn);
    }

    /**
     * 更新设备状态，仅在当前状态为 10002 或 10004 时生效
     * @param sn 设备序列号
     * @param cType 新状态
     */
    public void updateState(String sn, int cType) {
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        // The gate tests the controller's current state, not cType, so any new value is accepted
        // while the current state is one of the two listed.
        int state = idrController.getState(sn);
        if (state != 10002 &&
                state != 10004) {
            return;
        }
        idrController.updateState(sn, cType);
    }

    /**
     * 释放设备
     * @param sn 设备序列号
     */
    public void releaseDevice(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        // The stream is stopped before onDestroy runs. Both pool calls do nothing for a serial
        // that is not pooled.
        previewPool.stop2(sn);
        previewPool.release(sn);
    }

    /**
     * 接收IDR消息
     * @param result 设备状态结果
     */
    @Subscribe
    public void receiverIDRSleep(IDRStateResult result) {
        // Runs for every IDRStateResult posted while registered, whatever state it reports. The
        // reported state is stored and the device's preview is then released.
        idrController.updateState(result.getSN(), result.getState());
        releaseDevice(result.getSN());
    }


    /**
     * 开始唤醒设备
     * @param sn 设备序列号
     * @param callback 唤醒回调
     * @return 是否已发起唤醒
     */
    public boolean startWakeUp(String sn, CallBack callback) {
        if (TextUtils.isEmpty(sn) || callback == null) {
            return false;
        }
        // When the Context is gone, the waking mark is skipped but the controller wake-up still
        // starts.
        if (getContext() != null) {
            DeviceStatusUtils.setWakingUp(
                    getContext(), sn);
        }
        return idrController.startWakeUp(sn, callback);
    }

    /**
     * 唤醒回调
     */
    public static class WakeUpCallback implements CallBack<WeakUp> {
        /**
         * Weak reference to the caller's Context, cleared when a result arrives.
         */
        public WeakReference<Context> contextRef;

        public WakeUpCallback(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void onSuccess(WeakUp msg) {
            // For devices that DeviceTypeUtils reports as not supporting wake-up, nothing is
            // marked done and only the reference is cleared.
            if (DeviceTypeUtils.isWakeUpUnsupported(msg.getSN())) {
                contextRef.clear();
                return;
            }
            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            DeviceStatusUtils.setWakeUpDone(
                    contextRef.get(), msg.getSN());
            contextRef.clear();
        }

        @Override
        public void onStartWakeUp() {

        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            // msg.obj is cast to WeakUp to read the serial, so every error message must carry a
            // WeakUp.
            if (DeviceTypeUtils.isWakeUpUnsupported(
                    ((WeakUp) msg.obj).getSN())) {
                contextRef.clear();
                return;
            }
            // Only an arg1 of -11301 marks the wake-up done. Any other code just clears the
            // reference.
            if (msg.arg1 == -11301) {
                DeviceStatusUtils.setWakeUpDone(
                        contextRef.get(), ((WeakUp) msg.obj).getSN());
            }
            contextRef.clear();
        }

        @Override
        public void onFail(int error) {
            // The error code is ignored.
            contextRef.clear();
        }
    }
}
