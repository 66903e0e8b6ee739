/*
 * Drives a PTZ tour and preset screen by passing view actions to TourApi and by reading and saving
 * the detect-track config through ConfigManager. Most tour and preset actions show progress, then
 * send a command with an inner callback that dismisses progress and reports to the view, but only
 * while view.isAlive(). Some actions chain two commands: adding a tour first sets the preset and
 * then sends AddTour, and clearing a preset then sends DeleteTour. The deviceId, channel and
 * multiChannel fields used by every request are filled by setDevice, so it should run before any
 * command.
 */
package ptz.tour;

import android.content.Context;
import android.os.Message;

import app.cloud.flow.ConfigManager;
import app.device.share.SystemFunctionManager;
import app.core.listener.ConfigResultListener;
import app.core.ptz.tour.contract.TourApi;
import app.core.ptz.tour.contract.TourPresenterContract;
import app.core.ptz.tour.contract.TourView;
import app.core.ptz.tour.model.TourApiImpl;
import app.device.DeviceManager;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.OPPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.lib.sdk.bean.tour.TourBean;
import com.lib.sdk.bean.tour.TourState;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.List;

public class TourPresenter implements TourPresenterContract, ConfigResultListener {
    public Context context;
    public ConfigManager configManager;
    public TourApi tourApi;
    public String deviceId;
    public int channel;
    public TourView view;
    public DetectTrackBean trackBean;
    public boolean multiChannel;
    public SystemFunctionManager ability;

    /**
     * deviceId is still null when the constructor runs, so this ConfigManager and this device
     * lookup use null; setDevice repeats both once a device id is given.
     */
    public TourPresenter(Context context, TourView view) {
        TourState currentState = TourState.IDLE;
        this.context = context;
        this.view = view;
        tourApi = new TourApiImpl();
        configManager = ConfigManager.getInstance(context, TourPresenter.class.getName(), deviceId, this);
        SDBDeviceInfo item = DeviceManager.getInstance().findDevice(deviceId);
        if (item != null) {
            multiChannel = item.getChnCount() > 1;
        }
    }

    /**
     * With flag 0 it handles a loaded track config under either key: it caches the bean for the
     * setters below and pushes it to the view. With flag 2 it reports a SetPreset sent by
     * applyDefaultPreset as successful.
     */
    @Override
    public void onSuccess(String name, int flag) {
        if (flag == 0) {
            if (StringUtils.contrast("Detect.DetectTrack", name) || StringUtils.contrast("bypass@Detect.DetectTrack", name)) {
                Object o = configManager.getConfigValue(name);
                if (o instanceof DetectTrackBean) {
                    trackBean = (DetectTrackBean) o;
                    if (view.isAlive()) {
                        view.updateTrackBean(trackBean);
                    }
                }
            }
        } else if (flag == 2) {
            if (StringUtils.contrast(name, "SetPreset")) {
                if (view.isAlive()) {
                    view.setPresetResult(true);
                }
            }
        }
    }

    @Override
    public void onFailure(String configType, int result) {

    }

    /**
     * Removes the listener registered under this class's name, then releases the tour API; no
     * callbacks should be expected after this.
     */
    @Override
    public void release() {
        if (configManager != null) {
            configManager.removeListener(TourPresenter.class.getName());
        }
        tourApi.release();
    }

    /**
     * The index argument is not used: the preset number goes to the callback, so setPreset(5, 2)
     * ends in onPresetSaved(5).
     */
    @Override
    public void setPreset(int preset, int index) {
        view.showProgress(true, FunSDK.TS("Waiting2"));
        tourApi.sendPresetCommand(deviceId, channel, "SetPreset", 0, preset, new SetPresetCallback(this, preset));
    }

    @Override
    public void gotoPreset(int preset) {
        view.showProgress(true, FunSDK.TS("Waiting2"));
        tourApi.sendPresetCommand(deviceId, channel, "GotoPreset", 0, preset, new GotoPresetCallback(this));
    }

    @Override
    public void setAbilitySupport(SystemFunctionManager systemFunctionManager) {
        ability = systemFunctionManager;
    }

    /**
     * The answer is only cached in ConfigManager; isHumanEnabled reads it later under the same
     * key.
     */
    @Override
    public void requestHumanDetection() {
        configManager.requestConfigDefaultTimeout("Detect.HumanDetection", channel, HumanDetectionBean.class, true);
    }

    /**
     * Does nothing when the id equals the current one, so a call with the same device and a new
     * channel leaves channel unchanged. A blank id keeps the previous deviceId but still updates
     * channel and re-fetches the ConfigManager.
     */
    @Override
    public void setDevice(String deviceId, int channel) {
        if (!StringUtils.contrast(this.deviceId, deviceId) && context != null) {
            if (!StringUtils.isStringNULL(deviceId)) {
                this.deviceId = deviceId;
            }
            this.channel = channel;
            // Devices with more than one channel use the per-channel "bypass@" key in every track
            // load and save.
            SDBDeviceInfo item = DeviceManager.getInstance().findDevice(this.deviceId);
            if (item != null) {
                multiChannel = item.getChnCount() > 1;
            }
            configManager = ConfigManager.getInstance(context, TourPresenter.class.getName(), deviceId, this);
        }
    }

    /**
     * Does nothing until loadTrackConfig has filled trackBean; the bean is changed in place and
     * then saved. Multi-channel devices save under the bypass key for the current channel,
     * single-channel ones under the plain key with channel -1. setSensitivity and setReturnTime
     * follow the same rule.
     */
    @Override
    public void setEnable(int arg1) {
        if (trackBean != null) {
            trackBean.setEnable(arg1);
            if (multiChannel) {
                configManager.saveConfig("bypass@Detect.DetectTrack", channel, true);
            } else {
                configManager.saveConfig("Detect.DetectTrack", -1, true);
            }
        }
    }

    /**
     * First step of a two-step removal: ClearPreset is sent here, and DeleteTourCallback sends
     * DeleteTour for the same preset and index once it succeeds.
     */
    @Override
    public void clearPreset(int preset, int index) {
        view.showProgress(true, FunSDK.TS("Waiting2"));
        tourApi.sendPresetCommand(deviceId, channel, "ClearPreset", 0, preset, new DeleteTourCallback(this, preset, index));

    }

    /**
     * Uses the same key choice as the save methods, so the bean that arrives in onSuccess matches
     * the key that is later saved.
     */
    @Override
    public void loadTrackConfig() {
        if (multiChannel) {
            configManager.requestConfigDefaultTimeout("bypass@Detect.DetectTrack", channel, DetectTrackBean.class, true);
        } else {
            configManager.requestConfigDefaultTimeout("Detect.DetectTrack", -1, DetectTrackBean.class, true);
        }
    }

    /**
     * The refresh is issued right away, not from StartTourCallback, so it does not wait for
     * StartTour to succeed.
     */
    @Override
    public void startTour(int index) {
        view.showProgress(true, FunSDK.TS("Waiting2"));
        tourApi.sendTourOperation(deviceId, channel, "StartTour", 0, index, new StartTourCallback(this));
        tourApi.refreshTours(new RefreshTourCallback(this));
    }

    /**
     * Only a failed SetPreset (negative arg1) is handled here: progress is dismissed and the error
     * is shown. Track config messages and successful results are ignored, since successes arrive
     * in onSuccess.
     */
    @Override
    public void onMessage(Message msg, MsgContent ex) {
        if (msg != null && ex != null) {
            if (!StringUtils.contrast(ex.str, "Detect.DetectTrack")
                    && !StringUtils.contrast(ex.str, "bypass@Detect.DetectTrack")) {
                if (StringUtils.contrast(ex.str, "SetPreset")) {
                    if (msg.arg1 < 0) {
                        if (view.isAlive()) {
                            view.dismissProgress();
                            view.showResult(msg, ex, "");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setSensitivity(int arg1) {
        if (trackBean != null) {
            trackBean.setSensitivity(arg1);
            if (multiChannel) {
                configManager.saveConfig("bypass@Detect.DetectTrack", channel, true);
            } else {
                configManager.saveConfig("Detect.DetectTrack", -1, true);
            }
        }
    }

    /**
     * Stores preset 100 on the current channel, named with the translated "preset" text plus
     * "100", through ConfigManager rather than TourApi. So success comes back through onSuccess
     * with flag 2, and failure through onMessage.
     */
    @Override
    public void applyDefaultPreset() {
        OPPTZControlBean bean = new OPPTZControlBean();
        bean.Command = "SetPreset";
        OPPTZControlBean.Parameter parameter = bean.Parameter;
        parameter.Channel = channel;
        parameter.Preset = 100;
        parameter.PresetName = FunSDK.TS("preset") + "100";
        configManager.sendCommandWithProgress("SetPreset", 1400, HandleConfigData.getSendData("OPPTZControl", "0x08", bean), null, true);
    }

    @Override
    public void setReturnTime(int returnTime) {
        if (trackBean != null) {
            trackBean.setReturnTime(returnTime);
            if (multiChannel) {
                configManager.saveConfig("bypass@Detect.DetectTrack", channel, true);
            } else {
                configManager.saveConfig("Detect.DetectTrack", -1, true);
            }
        }
    }

    /**
     * Sets the preset first; AddTourCallback then sends AddTour with the same preset, tour and
     * duration, and AddTourSetPresetCallback reports onTourAdded(preset).
     */
    @Override
    public void addTour(int preset, int tour, int duration) {
        view.showProgress(false, FunSDK.TS("Waiting2"));
        tourApi.sendPresetCommand(deviceId, channel, "SetPreset", 0, preset,
                new AddTourCallback(this, preset, tour, duration));
    }

    /**
     * Tracking needs both abilities. With a SystemFunctionManager the check is per channel;
     * without one, FunSDK is asked per device and a value above zero counts as supported.
     */
    @Override
    public boolean supportsTrack() {
        if (ability != null) {
            boolean watchPoint = ability.isAbilitySupported(deviceId, channel, "OtherFunction/SupportSetDetectTrackWatchPoint");
            boolean detect = ability.isAbilitySupported(deviceId, channel, "OtherFunction/SupportDetectTrack");
            return detect && watchPoint;
        } else {
            boolean watchPoint = FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportSetDetectTrackWatchPoint") > 0;
            boolean detect = FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportDetectTrack") > 0;
            return detect && watchPoint;
        }
    }

    @Override
    public void requestTourList() {
        view.showProgress(true, FunSDK.TS("request_data"));
        tourApi.queryTourList(deviceId, channel, new TourListCallback(this));
    }

    @Override
    public void stopTour() {
        view.showProgress(true, FunSDK.TS("Waiting2"));
        tourApi.sendTourOperation(deviceId, channel, "StopTour", 0, 0, new StopTourCallback(this));
    }

    /**
     * Returns false until requestHumanDetection has cached a bean.
     */
    @Override
    public boolean isHumanEnabled() {
        HumanDetectionBean bean = (HumanDetectionBean) configManager.getConfigValue("Detect.HumanDetection");
        if (bean != null) {
            return bean.isEnable();
        }
        return false;
    }

    /**
     * Also called by TourListCallback to remove a tour it will not show.
     */
    public void clearTour(int tourId) {
        view.showProgress(true, FunSDK.TS("Waiting2"));
        tourApi.sendTourOperation(deviceId, channel, "ClearTour", 0, tourId, new ClearTourCallback(this));
    }

    /**
     * Results passed to onResult go to handleResult, which dismisses progress and shows them;
     * subclasses only supply onSuccess.
     */
    public abstract class TourCallback<T> implements TourApi.TourResultListener<T> {
        @Override
        public void onResult(Message msg, MsgContent ex, String json) {
            handleResult(msg, ex, json);
        }
    }

    /**
     * Runs after AddTour succeeds, not after SetPreset, and reports the preset kept by the
     * AddTourCallback that created it.
     */
    private class AddTourSetPresetCallback extends TourCallback {
        private final AddTourCallback addTourCallback;

        AddTourSetPresetCallback(AddTourCallback addTourCallback) {
            this.addTourCallback = addTourCallback;
        }

        @Override
        public void onSuccess(Object data) {
            if (view.isAlive()) {
                view.dismissProgress();
                view.onTourAdded(addTourCallback.preset);
            }
        }
    }

    /**
     * Only the first tour in the list is examined; an empty or null list is passed to the view as
     * null.
     */
    private class TourListCallback extends TourCallback<List<PTZTourBean>> {
        private final TourPresenter presenter;

        TourListCallback(TourPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(List<PTZTourBean> data) {
            if (view.isAlive()) {
                // A tour with more than three points or with unsorted ids is cleared instead of shown
                if (data != null && !data.isEmpty() && data.get(0).Tour.size() > 3) {
                    clearTour(data.get(0).Id);
                } else if (data != null && !data.isEmpty() && !isSorted(data.get(0).Tour)) {
                    clearTour(data.get(0).Id);
                } else {
                    view.dismissProgress();
                    view.onTourLoaded(data == null || data.isEmpty() ? null : data.get(0));
                }
            }
        }
    }

    /**
     * Holds the addTour arguments so the second request, AddTour, can be sent once SetPreset
     * succeeds.
     */
    private class AddTourCallback extends TourCallback {
        private final TourPresenter presenter;
        private final int tour;
        private final int preset;
        private final int duration;

        AddTourCallback(TourPresenter presenter, int preset, int tour, int duration) {
            this.presenter = presenter;
            this.tour = tour;
            this.preset = preset;
            this.duration = duration;
        }

        @Override
        public void onSuccess(Object data) {
            tourApi.sendAddTour(deviceId, channel, "AddTour", preset, tour, duration, new AddTourSetPresetCallback(this));
        }
    }

    private class SetPresetCallback extends TourCallback {
        private final TourPresenter presenter;
        private final int index;

        SetPresetCallback(TourPresenter presenter, int index) {
            this.presenter = presenter;
            this.index = index;
        }

        @Override
        public void onSuccess(Object data) {
            if (view.isAlive()) {
                view.dismissProgress();
                view.onPresetSaved(index);
            }
        }
    }

    private class GotoPresetCallback extends TourCallback {
        private final TourPresenter presenter;

        GotoPresetCallback(TourPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(Object data) {
            if (view.isAlive()) {
                view.dismissProgress();
            }
        }
    }

    /**
     * Keeps preset and index from clearPreset for the DeleteTour request and for the preset that
     * is finally reported.
     */
    private class DeleteTourCallback extends TourCallback {
        private final TourPresenter presenter;
        private final int index;
        private final int preset;

        DeleteTourCallback(TourPresenter presenter, int preset, int index) {
            this.presenter = presenter;
            this.preset = preset;
            this.index = index;
        }

        @Override
        public void onSuccess(Object data) {
            tourApi.sendTourOperation(deviceId, channel, "DeleteTour", preset, index, new DeleteTourRefreshCallback(this));
        }
    }

    /**
     * Last step of clearPreset: reports the preset kept by the DeleteTourCallback that created it.
     */
    private class DeleteTourRefreshCallback extends TourCallback {
        private final DeleteTourCallback deleteTourCallback;

        private DeleteTourRefreshCallback(DeleteTourCallback deleteTourCallback) {
            this.deleteTourCallback = deleteTourCallback;
        }

        @Override
        public void onSuccess(Object data) {
            if (view.isAlive()) {
                view.dismissProgress();
                view.onTourDeleted(deleteTourCallback.preset);
            }
        }
    }

    /**
     * Only redraws the tours; it leaves progress to StartTourCallback.
     */
    private class RefreshTourCallback extends TourCallback {
        private final TourPresenter presenter;

        RefreshTourCallback(TourPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(Object data) {
            if (view.isAlive()) {
                view.refreshTourView();
            }
        }
    }

    private class StartTourCallback extends TourCallback {
        private final TourPresenter presenter;

        StartTourCallback(TourPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(Object data) {
            if (view.isAlive()) {
                view.dismissProgress();
                view.onTourStarted();
            }
        }
    }


    /**
     * Unlike StartTourCallback, it redraws the tour view after dismissing progress.
     */
    private class StopTourCallback extends TourCallback {
        private final TourPresenter presenter;

        StopTourCallback(TourPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(Object data) {
            if (view.isAlive()) {
                view.dismissProgress();
                view.refreshTourView();
            }
        }
    }

    private class ClearTourCallback extends TourCallback {
        private final TourPresenter presenter;

        ClearTourCallback(TourPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(Object data) {
            if (view.isAlive()) {
                view.dismissProgress();
                view.onTourCleared();
            }
        }
    }

    /**
     * Shared handler for raw results of every TourCallback; nothing is shown once the view is
     * gone.
     */
    public final void handleResult(Message msg, MsgContent ex, String json) {
        if (view.isAlive()) {
            view.dismissProgress();
            view.showResult(msg, ex, json);
        }
    }

    /**
     * Returns true when ids never decrease, with equal neighbours allowed: 2, 2, 5 passes and 4, 1
     * fails. An empty list returns true.
     */
    public final boolean isSorted(List<TourBean> bean) {
        int currentValue = 0;
        for (int i = 0; i < bean.size(); i++) {
            if (i == 0) {
                currentValue = bean.get(0).Id;
            } else {
                if (currentValue > bean.get(i).Id) {
                    return false;
                } else {
                    currentValue = bean.get(i).Id;
                }
            }
        }
        return true;
    }
}
