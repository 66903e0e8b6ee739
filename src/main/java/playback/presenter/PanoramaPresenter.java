/*
 * Drives a panorama PTZ view. loadDevice requests the device's GoToPosition config; a successful
 * reply shows the stored panorama image with the horizontal step count and the current step, and a
 * failed one reports the panorama as not initialized. When the view moves, a snapshot slice is
 * saved and a GoToPosition command is sent. pendingPosition allows only one command in flight and
 * keeps the newest requested position, which is sent once the reply arrives.
 */
package playback.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import app.device.DeviceManager;
import app.cloud.flow.ConfigManager;
import playback.view.PanoramaController;
import app.core.listener.ConfigResultListener;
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

public class PanoramaPresenter implements ConfigResultListener, IFunSDKResult, PanoramaView.OnPanoramaListener {
    public ConfigManager contentBinder;
    public GoToPositionBean panoramaInfo;
    public String deviceId;
    /**
     * -1 means nothing is pending; a value of 0 or more is the position in flight or the newest
     * one waiting.
     */
    public int pendingPosition = -1;
    public PanoramaController view;
    public int sdkHandle;

    public PanoramaPresenter(Context context, PanoramaController view) {
        new ArrayList<>();
        this.view = view;
        sdkHandle = FunSDK.GetId(sdkHandle, this);
        contentBinder = ConfigManager.getInstance(context, PanoramaPresenter.class.getName(), null, this);
    }

    public boolean isSharedDevice(String devId) {
        if (StringUtils.isStringNULL(devId))
            return true;

        SDBDeviceInfo sdbDeviceInfo = DeviceManager.getInstance().findDevice(devId);
        if (sdbDeviceInfo != null)
            return sdbDeviceInfo.isSharedDev();
        return true;
    }

    public void release() {
        FunSDK.UnRegUser(sdkHandle);
        // With the handle zeroed, moveToPosition only records positions and sends nothing.
        sdkHandle = 0;
        contentBinder.removeListener(PanoramaPresenter.class.getName());
    }

    @Override
    public void onSuccess(String jsonName, int intParam) {
        // Only callbacks whose intParam is 2 are acted on.
        if (intParam == 2) {
            if (StringUtils.contrast(jsonName, "GoToPosition")) {
                panoramaInfo = (GoToPositionBean) contentBinder.getConfigValue(jsonName);
                if (panoramaInfo != null) {
                    int index = panoramaInfo.getHorSteps() / 8;

                    if (view != null) {
                        String filePath = MyApplication.cloudKey + File.separator + deviceId + "_Panoramic.jpg";
                        // A missing image file gives a null bitmap, and the panorama is still
                        // shown with its step values.
                        Bitmap bitmap = FileUtils.isFileExist(filePath) ? BitmapFactory.decodeFile(filePath) : null;
                        view.showPanorama(true, bitmap, panoramaInfo.getHorSteps(), panoramaInfo.getHorNow());
                    }
                }
            } else if (StringUtils.contrast(jsonName, "OPPTZControl")) {

            }
        }
    }

    @Override
    public void onFailure(String jsonName, int intParam) {
        if (intParam == 2) {
            if (StringUtils.contrast(jsonName, "GoToPosition")) {
                if (view != null) {
                    view.showPanorama(false, null, 0, 0);
                }
            }
        }
    }

    @Override
    public void onMessage(Message msg, MsgContent msgContent) {
        if (msg != null && msgContent != null) {
            if (StringUtils.contrast(msgContent.str, "OPPTZControl")) {
                // 上一条指令完成后，若有新的待定位置则继续跳转
                int position = pendingPosition;
                // A pending value that differs from the reply's seq is sent next; a match, or -1,
                // just clears it.
                if (position >= 0 && position != msgContent.seq) {
                    pendingPosition = -1;
                    moveToPosition(position);
                } else {
                    pendingPosition = -1;
                }
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onLoadFailed() {
        if (view != null)
            view.onLoadFailed();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {

    }

    public void register() {
        if (null != contentBinder) {
            contentBinder.registerListener(PanoramaPresenter.class.getName(), this);
        }
    }

    public void unregister() {
        if (null != contentBinder) {
            contentBinder.removeListener(PanoramaPresenter.class.getName());
        }
    }

    @Override
    public void onLoadStart() {
        if (view != null)
            view.onLoading();
    }

    @Override
    public void onPositionChanged(int position) {
        if (view != null && panoramaInfo != null) {
            // The position maps to one of nine slices. Example: with 360 steps, position 200 gives
            // 1800 / 360 = 5; position 360 gives 9, which is clamped to 8.
            int index = position * 9 / panoramaInfo.getHorSteps();
            if (index >= 9)
                index = 8;
            String filePath = MyApplication.cloudKey + File.separator + deviceId + "_Panoramic_" + index + ".jpg";
            view.saveSnapshot(filePath);
            moveToPosition(position);
        }
    }

    public final void moveToPosition(int action) {
        // panoramaInfo must already be loaded, since its vertical start sets the top coordinate. A
        // position that arrives while a command is in flight overwrites the waiting one, so only
        // the newest is kept.
        if (sdkHandle != 0 && pendingPosition < 0) {
            pendingPosition = action;
            OPPPanoramaPTZControlBean controlBean = new OPPPanoramaPTZControlBean();
            controlBean.setCommand("GoToPosition");
            controlBean.getParameter().getPoint().setLeft(action);
            controlBean.getParameter().getPoint().setTop(panoramaInfo.getVerStart());
            String configJson = HandleConfigData.getSendData("OPPTZControl", "0x08", controlBean);
            contentBinder.sendCommandWithProgressFlag("OPPTZControl", 1400, configJson, null, action, true, false);
        } else {
            pendingPosition = action;
        }
    }

    public void loadDevice(String deviceId) {
        this.deviceId = deviceId;
        contentBinder.switchAccount(deviceId);
        // The reply reaches onSuccess or onFailure under the name GoToPosition.
        contentBinder.sendCommandWithProgress("GoToPosition", 1360, null, GoToPositionBean.class, true);
    }
}
