/*
 * Loads four device configuration groups for one camera channel, shows them in the view, and later
 * writes back only the groups the user changed. Each load or save goes through SettingsRequester
 * with a callback that counts down a shared counter. The loading indicator is hidden and
 * completion reported only when that counter reaches zero with no failure flagged. saveSettings
 * needs all four loads to have succeeded first, because doSave edits the cached beans in place and
 * sends them back.
 */
package app.devicesettings.camera;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemManageShutDown;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.device.DeviceManager;
import app.devicetype.DeviceTypeUtils;
import app.common.ByteUtils;
import app.device.ability.ResultCallback;

public class SettingsPresenterImpl implements SettingsPresenter {
    /**
     * Cached load results; doSave mutates these same objects before sending them, so after a save
     * they hold the values just written.
     */
    public VideoWidgetBean videoWidget;
    public SystemManageShutDown shutDown;
    public CameraParamBean cameraParam;
    public List<String> channelNames;
    public SettingsRequester requester;
    public SettingsView view;




    public boolean loadFailed = false;
    /**
     * Outstanding load requests; set to 4 by loadSettings, one per request started there, and
     * decremented by each LoadCallback success.
     */
    public AtomicInteger pendingLoads;

    public boolean saveFailed = false;
    /**
     * Outstanding save requests; doSave adds one per request it sends plus one reserved for the
     * device-name step, and each SaveCallback success removes one.
     */
    public AtomicInteger pendingSaves;

    public SettingsPresenterImpl(SettingsView view) {
        // 初始化
        this.view = view;
        requester = new SettingsRequester();
        pendingLoads = new AtomicInteger();
        pendingSaves = new AtomicInteger();
    }

    @Override
    public void destroy() {
        // Releases the requester's hold on SDK results; no callbacks should be expected
        // afterwards.
        requester.release();
    }

    @Override
    public void loadSettings(String devId, int channelNum) {
        //加载需要显示的配置项
        view.showLoading(true, null);
        loadFailed = false;
        // Must match the four requests below: the indicator hides only on the fourth success,
        // counting 4→3→2→1→0.
        pendingLoads.set(4);

        requester.loadVideoWidget(devId, channelNum, new LoadCallback<VideoWidgetBean>() {
            @Override
            public void onSuccess(VideoWidgetBean widget) {
                super.onSuccess(widget);
                Log.d("ccy", "获取VideoWidgetBean成功，title = " + widget.getChannelTitle().getName());
                videoWidget = widget;
            }
        });

        requester.loadChannelTitle(devId, new LoadCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> channelTitles) {
                super.onSuccess(channelTitles);
                Log.d("ccy", "获取ChannelTitle成功，size = " + channelTitles.size()+";str = "+channelTitles.get(channelNum));
                channelNames = channelTitles;
                // An empty title for this channel falls back to the device's stored name; if no
                // device record is found, the view's channel name is left unchanged.
                if (TextUtils.isEmpty(channelTitles.get(channelNum))) {
                    SDBDeviceInfo DevInfo = DeviceManager.getInstance().findDevice(devId);
                    if (DevInfo != null) {
                        //如果通道为空，改为设备名
                        view.setChannelName(ByteUtils.bytesToString(DevInfo.st_1_Devname));
                    }
                }else {
                    view.setChannelName(channelTitles.get(channelNum));
                }
            }
        });

        requester.loadShutDownMode(devId, -1, new LoadCallback<SystemManageShutDown>() {
            @Override
            public void onSuccess(SystemManageShutDown manageShutDown) {
                super.onSuccess(manageShutDown);
                Log.d("ccy", "获取SystemManageShutDown成功，time = " + manageShutDown.ShutDownMode);
                shutDown = manageShutDown;
                view.setShutDownMode(manageShutDown.ShutDownMode);
            }
        });

        requester.loadCameraParam(devId, 0, new LoadCallback<CameraParamBean>() {
            @Override
            public void onSuccess(CameraParamBean cameraParamBean) {
                super.onSuccess(cameraParamBean);
                if (cameraParamBean != null) {
                    cameraParam = cameraParamBean;
                    // The bean holds mirror and flip as strings; they are turned into ints here
                    // and back into strings in doSave.
                    int mirror = ByteUtils.stringToInt(cameraParamBean.PictureMirror);
                    int flop = ByteUtils.stringToInt(cameraParamBean.PictureFlip);
                    view.setPictureMirrorFlip(mirror, flop);
                }
            }
        });

    }



    @Override
    public void saveSettings(String devId, int channelNum, String channelSettingTitle, int mAutoPowerOff, SDK_TitleDot dot, int mirror, int flop) {
        // Saving compares against every cached bean, so any load that has not succeeded blocks the
        // whole save.
        if (videoWidget == null || channelNames == null || shutDown == null || cameraParam == null) {
            view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        view.showLoading(true, FunSDK.TS("Saving"));

        //如果是门铃，则先唤醒再进行保存
        DeviceTypeUtils deviceTypeUtils = null;
        boolean isWifiOnline = deviceTypeUtils.isDoorBell(DeviceManager.getInstance().getDeviceType(devId));

        // For a doorbell the device is woken first and doSave runs only from the wake callback; if
        // waking fails, nothing is sent.
        if (isWifiOnline) {

            requester.wakeUpDevice(devId, new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    doSave(devId, channelNum, channelSettingTitle, mAutoPowerOff, dot, mirror, flop);
                }

                @Override
                public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                    view.hideLoading();
                    view.showError(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });

        } else {
            //直接保存
            doSave(devId, channelNum, channelSettingTitle, mAutoPowerOff, dot, mirror, flop);
        }


    }

    /**
     * 执行保存
     *
     * @param devId
     * @param channelNum
     * @param channelSettingTitle
     * @param mAutoPowerOff
     * @param dot
     * @param mirror
     * @param flop
     */
    public final void doSave(String devId, int channelNum, String channelSettingTitle, int mAutoPowerOff, SDK_TitleDot dot, int mirror, int flop) {
        saveFailed = false;
        // Resetting here means a save started while an earlier one is still pending shares and
        // corrupts the same count.
        pendingSaves.set(0);

        //通道名称
        if (channelNames.get(channelNum).equals(channelSettingTitle) == false) {
            pendingSaves.incrementAndGet();
            channelNames.set(channelNum, channelSettingTitle);
            requester.saveChannelTitle(devId, channelNames, new SaveCallback<Object>());
        }

        // The same title is also written into the video widget's channel title, which is a
        // separate config group with its own request.
        if (videoWidget.getChannelTitle().getName().equals(channelSettingTitle) == false) {
            pendingSaves.incrementAndGet();
            videoWidget.getChannelTitle().setName(channelSettingTitle);
            requester.saveVideoWidget(devId, channelNum, videoWidget, new SaveCallback<Object>());
        }

        //更改时间、星期
        if (dot != null) {

            // The title dot is not compared with anything; a non-null dot is always sent.
            pendingSaves.incrementAndGet();
            requester.saveTitleDot(devId, dot, new SaveCallback<Object>());

        }

        //自动关机时间
        if (shutDown.ShutDownMode != mAutoPowerOff) {
            pendingSaves.incrementAndGet();
            shutDown.ShutDownMode = mAutoPowerOff;
            requester.saveShutDownMode(devId, -1, shutDown, new SaveCallback<Object>());
        }

        //设备名称
        pendingSaves.incrementAndGet();
        // TODO: 优化该逻辑
        String Mirror = ByteUtils.intToString(mirror);
        String Flop = ByteUtils.intToString(flop);
        // One Camera.Param write covers both mirror and flip, sent when either cached string
        // differs from the new value.
        if (!StringUtils.contrast(cameraParam.PictureMirror, Mirror)
                || !StringUtils.contrast(cameraParam.PictureFlip, Flop)) {
            cameraParam.PictureMirror = Mirror;
            cameraParam.PictureFlip = Flop;
            pendingSaves.incrementAndGet();
            requester.saveCameraParam(devId, 0, cameraParam, new SaveCallback<Object>());
        }
        // The count already holds one slot reserved for the device-name step. The changeDeviceInfo
        // callback releases it on success; otherwise the else branch releases it at once. Example:
        // only the shutdown mode changed and there is no device record, so the count is 2; the
        // else branch drops it to 1, and the shutdown success drops it to 0 and completes.
        SDBDeviceInfo DevInfo = DeviceManager.getInstance().findDevice(devId);
        if (DevInfo != null && !TextUtils.isEmpty(channelSettingTitle)) {
            // The name goes out in a copy; the stored record takes it when the change succeeds.
            SDBDeviceInfo newDevInfo = (SDBDeviceInfo) DevInfo.clone();
            ByteUtils.writeString(newDevInfo.st_1_Devname, channelSettingTitle);
            requester.changeDeviceInfo(newDevInfo, new SaveCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    // The stored record takes the new name only after the SDK reports success, so
                    // a failed change leaves the local name as it was.
                    ByteUtils.writeString(DevInfo.st_1_Devname, channelSettingTitle);
                    super.onSuccess(data);
                }
            });

            if (pendingSaves.get() == 0) {
                view.hideLoading();
                view.onSaveComplete();
            }
        } else {
            // With nothing else sent, this drops the reserved slot from 1 to 0 and completes
            // immediately.
            if (pendingSaves.decrementAndGet() == 0 && !saveFailed) {
                view.hideLoading();
                view.onSaveComplete();
            }
        }
    }

    /**
     * Subclasses override onSuccess to store results and must call super, or the count never
     * reaches zero and the indicator stays up.
     */
    public abstract class LoadCallback<T> implements ResultCallback<T> {
        @Override
        public void onSuccess(T t) {
            pendingLoads.decrementAndGet();

            if (pendingLoads.get() == 0 && !loadFailed) {
                view.hideLoading();
            }
        }

        @Override
        public void onFailed(Message msg, MsgContent ex, String errorMsg) {
            // After any failure, later successes that bring the count to zero no longer hide the
            // indicator, since it was already hidden here.
            loadFailed = true;
            view.hideLoading();
            view.showError(msg, ex, errorMsg);
        }
    }

    public class SaveCallback<T> implements ResultCallback<T> {
        @Override
        public void onSuccess(T data) {
            if (pendingSaves.decrementAndGet() == 0 && !saveFailed) {
                view.hideLoading();
                view.onSaveComplete();
            }
        }

        @Override
        public void onFailed(Message msg, MsgContent ex, String errorMsg) {
            // The flag stops a later success from reporting completion, so onSaveComplete is not
            // called after an error.
            saveFailed = true;
            view.hideLoading();
            view.showError(msg, ex, errorMsg);
        }
    }
}
