/*
 * Drives a panorama control for one device. setDeviceId requests the device's panorama position
 * config. On success, onSuccess loads the stored panorama image and tells the callback how many
 * horizontal steps exist and where the camera is. As the user slides, onPositionChanged saves a
 * snapshot to one of nine numbered slot files and asks the device to move. pendingPosition
 * serializes the moves: one command is in flight, newer positions overwrite the pending value, and
 * onMessage resends the newest one when a reply comes back for an older position. start and stop
 * add and remove this object as the config manager's listener; destroy releases the SDK handle,
 * after which moves are recorded but not sent.
 */
package app.alarm.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import app.alarm.callback.PanoramaCallback;
import app.cloud.flow.ConfigManager;
import app.device.DeviceManager;
import app.listener.OnConfigResultListener;
import app.util.FileUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GoToPositionBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPPanoramaPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.MyApplication;
import com.ui.controls.PanoramaView;

import java.io.File;
import java.util.ArrayList;

/**
 * 全景功能 Presenter
 * 到设备中获取全景参数，读取存放全景图片文件夹中的对应文件
 * 对接全景控件，滑动时让设备转到对应位置
 */
public class PanoramaPresenter implements OnConfigResultListener, IFunSDKResult, PanoramaView.OnPanoramaListener {
    /**
     * May be null; every use is guarded.
     */
    public PanoramaCallback callback;

    public String deviceId;

    /**
     * Position of the PTZ move in flight, or -1 when none is.
     */
    public int pendingPosition;

    /**
     * Set from the GoToPosition config. It supplies the step count, the current step, and the
     * vertical start used as the top of each move. It stays null until that config loads, and
     * onPositionChanged does nothing until then.
     */
    public GoToPositionBean panoramaPosition;

    /**
     * Reset to 0 by destroy, which stops sendGoToPosition from sending.
     */
    public int sdkId;

    public ConfigManager cacheManager;

    public PanoramaPresenter(Context context, PanoramaCallback callback) {
        this.pendingPosition = -1;
        new ArrayList();
        this.callback = callback;
        this.sdkId = FunSDK.GetId(this.sdkId, this);
        this.cacheManager = ConfigManager.getInstance(context, PanoramaPresenter.class.getName(),null, this);
    }

    public final void sendGoToPosition(int position) {
        // While destroyed or waiting for a reply, this only remembers the newest position;
        // onMessage sends it when the reply arrives.
        if (this.sdkId == 0 || this.pendingPosition >= 0) {
            this.pendingPosition = position;
            return;
        }
        this.pendingPosition = position;
        OPPPanoramaPTZControlBean oPPPanoramaPTZControlBean = new OPPPanoramaPTZControlBean();
        oPPPanoramaPTZControlBean.setCommand("GoToPosition");
        oPPPanoramaPTZControlBean.getParameter().getPoint().setLeft(position);
        // Needs panoramaPosition already loaded; every move keeps the same vertical start.
        oPPPanoramaPTZControlBean.getParameter().getPoint().setTop(this.panoramaPosition.getVerStart());
        this.cacheManager.sendCommandWithProgressFlag("OPPTZControl", 1400, HandleConfigData.getSendData("OPPTZControl", "0x08", oPPPanoramaPTZControlBean), null, position, true, false);
    }

    @Override
    public void onSuccess(String configName, int operation) {
        // Only results with operation code 2 are handled.
        if (operation == 2) {
            if (StringUtils.contrast(configName, "GoToPosition")) {
                this.panoramaPosition = (GoToPositionBean)  this.cacheManager.getConfigValue(configName);
                if (this.panoramaPosition != null) {
                    if (this.callback != null) {
                        // The preview path is the cloudKey folder, then deviceId plus
                        // "_Panoramic.jpg"; a missing file gives a null preview.
                        String path = MyApplication.cloudKey + File.separator + this.deviceId + "_Panoramic.jpg";
                        Bitmap bitmap = FileUtils.exists(path) ? BitmapFactory.decodeFile(path) : null;
                        this.callback.showPanorama(true, bitmap, this.panoramaPosition.getHorSteps(), this.panoramaPosition.getHorNow());
                        return;
                    }
                    return;
                }
                return;
            }
            StringUtils.contrast(configName, "OPPTZControl");
        }
    }

    @Override
    public void onFailure(String configName, int operation) {
        if (operation == 2) {
            if (StringUtils.contrast(configName, "GoToPosition") && this.callback != null) {
                // A failed config load tells the view the panorama is unavailable, with no image
                // and zero steps.
                this.callback.showPanorama(false, null, 0, 0);
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onLoadFailed() {
        if (this.callback != null) {
            this.callback.onLoadFailed();
        }
    }

    @Override
    public void onLoadStart() {
        if (this.callback != null) {
            this.callback.showLoading();
        }
    }

    @Override
    public void onMessage(Message message, MsgContent msgContent) {
        if (message == null || msgContent == null) {
            return;
        }
        // Only replies to the PTZ control command take part in the move queue.
        if (!StringUtils.contrast(msgContent.str, "OPPTZControl")) {
            return;
        }
        // Example: a move to 10 is sent, and a drag to 25 arrives before the reply, so
        // pendingPosition becomes 25. The reply with seq 10 differs, so pendingPosition is cleared
        // and 25 is sent. The reply with seq 25 then clears it, and the queue is idle.
        int position = this.pendingPosition;
        if (position >= 0) {
            if (position == msgContent.seq) {
                this.pendingPosition = -1;
                return;
            }
            this.pendingPosition = -1;
            sendGoToPosition(position);
            return;
        }
        this.pendingPosition = -1;
    }

    @Override
    public void onPositionChanged(int position) {
        if (this.callback != null && this.panoramaPosition != null) {
            // Integer division maps the position to one of nine snapshot slots, clamped to 8. With
            // 360 steps, position 200 gives 1800/360 = 5, and position 360 gives 9, clamped to 8.
            int index = position * 9 / this.panoramaPosition.getHorSteps();
            if (index >= 9) {
                index = 8;
            }
            String str = MyApplication.cloudKey + File.separator + this.deviceId + "_Panoramic_" + index + ".jpg";
            this.callback.saveSnapshot(str);
            sendGoToPosition(position);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        // The account is switched first so the config request targets this device; the reply
        // arrives through onSuccess or onFailure.
        this.cacheManager.switchAccount(deviceId);
        this.cacheManager.sendCommandWithProgress("GoToPosition", 1360, null, GoToPositionBean.class, true);
    }

    /**
     * An empty serial, or a device missing from DeviceManager, counts as shared.
     */
    public boolean isSharedDevice(String sn) {
        if (StringUtils.isStringNULL(sn)) {
            return true;
        }
        SDBDeviceInfo findDevice = DeviceManager.getInstance().findDevice(sn);
        return findDevice != null ? findDevice.isSharedDev() : true;
    }

    public void destroy() {
        // Once sdkId is 0, sendGoToPosition only records positions.
        FunSDK.UnRegUser(this.sdkId);
        this.sdkId = 0;
        this.cacheManager.removeListener(PanoramaPresenter.class.getName());
    }

    /**
     * Registers under the same class-name key that stop and destroy remove.
     */
    public void start() {
        if (this.cacheManager != null) {
            this.cacheManager.registerListener(PanoramaPresenter.class.getName(), this);
        }
    }

    public void stop() {
        if (this.cacheManager != null) {
            this.cacheManager.removeListener(PanoramaPresenter.class.getName());
        }
    }
}
