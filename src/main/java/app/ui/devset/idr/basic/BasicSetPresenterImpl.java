/*
 * Reads the doorbell's settings as a chain of config requests, each started from the previous
 * one's callback: shutdown, breath lamp, language list, location, speaker and mic volume, camera
 * param. Every loaded object is kept in a field and edited in place on save, so a save only sends
 * what was loaded. saveConfig sends all edits at once and counts the answers with pendingSaves,
 * reporting success after the last one, or only the first failure.
 */
package app.ui.devset.idr.basic;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.SystemManageShutDown;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.common.ByteUtils;
import app.device.DeviceManager;
import app.device.ability.ResultCallback;
import app.devicesettings.camera.SettingsRequester;
import app.main.devset.idr.IdrConfigModel;

/**
 * Loads and saves the doorbell's name, sleep time, breath lamp, language, volumes and picture
 * flips. Each config that the device does not answer keeps its row hidden.
 */
public class BasicSetPresenterImpl implements BasicSetPresenter {
    private final BasicSetView view;
    private final IdrConfigModel model = new IdrConfigModel();
    private final SettingsRequester requester = new SettingsRequester();
    /**
     * Number of save answers still awaited; set to the full count before any request goes out, so
     * an early answer cannot reach zero too soon.
     */
    private final AtomicInteger pendingSaves = new AtomicInteger();
    /**
     * Set by the first failed save; it keeps later failures quiet and blocks the success report.
     */
    private boolean saveFailed;

    /**
     * Loaded configs; null means the device did not answer, and the save skips that config, except
     * shutDown, whose absence stops the save.
     */
    private SystemManageShutDown shutDown;
    private JSONObject breathLamp;
    private JSONObject location;
    /**
     * Raw language keys from MultiLanguage; a position in this list is the value given to the view
     * and taken back by saveConfig.
     */
    private List<String> languages = new ArrayList<>();
    private List<DevVolumeBean> audioVolumes;
    private List<DevVolumeBean> micVolumes;
    private CameraParamBean cameraParam;

    public BasicSetPresenterImpl(BasicSetView view) {
        this.view = view;
    }

    @Override
    public void requestConfig(final String devId, int channel) {
        // The name comes from the locally known device list, not from a config request.
        SDBDeviceInfo info = DeviceManager.getInstance().findDevice(devId);
        if (info != null) {
            view.onDeviceNameLoaded(ByteUtils.bytesToString(info.st_1_Devname));
        }
        view.showLoading(true);
        // This first request keeps Load's failure handling, so if it fails the chain stops with an
        // error and nothing else is loaded.
        model.getConfig(devId, "System.ManageShutDown", -1, SystemManageShutDown.class, new Load<SystemManageShutDown>() {
            @Override
            public void onSuccess(SystemManageShutDown result) {
                shutDown = result;
                if (result != null) {
                    view.onSleepTimeLoaded(result.ShutDownMode);
                }
                loadLamp(devId);
            }
        });
    }

    private void loadLamp(final String devId) {
        model.getConfig(devId, "System.OpenBreathLamp", -1, JSONObject.class, new Load<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The lamp row is only shown when the answer has OpenLamp; otherwise breathLamp
                // stays null and the save skips it.
                if (result != null && result.containsKey("OpenLamp")) {
                    breathLamp = result;
                    view.onLampLoaded(result.getBooleanValue("OpenLamp") ? 1 : 0);
                }
                loadLanguages(devId);
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                // From here on each step overrides onFailed to go on with the next one, so a
                // missing config just leaves its row hidden.
                loadLanguages(devId);
            }
        });
    }

    private void loadLanguages(final String devId) {
        model.getConfig(devId, "MultiLanguage", -1, String.class, new Load<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The list is rebuilt on every load so a second request does not append to the
                // first.
                languages = new ArrayList<>();
                if (result instanceof List) {
                    for (Object o : (List) result) {
                        languages.add(String.valueOf(o));
                    }
                }
                if (!languages.isEmpty()) {
                    String[] names = new String[languages.size()];
                    int[] values = new int[languages.size()];
                    // Names are translated keys while values are positions, e.g. keys [A, B] give
                    // values [0, 1].
                    for (int i = 0; i < names.length; i++) {
                        names[i] = FunSDK.TS(languages.get(i));
                        values[i] = i;
                    }
                    view.onLanguagesLoaded(names, values);
                }
                // Location must come after the languages because its Language string is looked up
                // in that list.
                loadLocation(devId);
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                loadLocation(devId);
            }
        });
    }

    private void loadLocation(final String devId) {
        model.getConfig(devId, "General.Location", -1, JSONObject.class, new Load<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                location = result;
                // A language not in the list, or a list that failed to load, gives -1 and no
                // language is selected.
                int index = result == null ? -1 : languages.indexOf(result.getString("Language"));
                if (index >= 0) {
                    view.onLanguageLoaded(index);
                }
                loadVolumes(devId);
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                loadVolumes(devId);
            }
        });
    }

    private void loadVolumes(final String devId) {
        model.getConfig(devId, "fVideo.Volume", -1, DevVolumeBean.class, new Load<Object>() {
            @Override
            public void onSuccess(Object result) {
                // toVolumes accepts a single bean or a list, so both answer shapes give a list;
                // only its first entry is shown.
                audioVolumes = toVolumes(result);
                if (!audioVolumes.isEmpty()) {
                    view.onAudioVolumeLoaded(audioVolumes.get(0));
                }
                // The mic volume is only asked for after the speaker volume answered; if the
                // speaker request fails, the mic is skipped.
                model.getConfig(devId, "fVideo.InVolume", -1, DevVolumeBean.class, new Load<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        micVolumes = toVolumes(result);
                        if (!micVolumes.isEmpty()) {
                            view.onMicVolumeLoaded(micVolumes.get(0));
                        }
                        loadCameraParam(devId);
                    }

                    @Override
                    public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                        loadCameraParam(devId);
                    }
                });
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                loadCameraParam(devId);
            }
        });
    }

    private void loadCameraParam(String devId) {
        // Camera.Param is read on channel 0, while the other configs use -1.
        model.getConfig(devId, "Camera.Param", 0, CameraParamBean.class, new Load<CameraParamBean>() {
            @Override
            public void onSuccess(CameraParamBean result) {
                cameraParam = result;
                // The view gets the result even when it is null.
                view.onCameraParamsLoaded(result);
                // The loading ends here, at the end of the chain.
                view.showLoading(false);
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                // A missing camera param ends the loading without showing an error.
                view.showLoading(false);
            }
        });
    }

    @Override
    public void saveConfig(String devId, int channel, String name, int sleepTime, SDK_TitleDot titleDot,
                           int lamp, int language, int light, int flipLr, int flipUd) {
        // The shutdown config is the one save always sent, so without it nothing is saved.
        if (shutDown == null) {
            view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        view.showLoading(true, FunSDK.TS("Saving"));
        saveFailed = false;
        List<Object[]> saves = new ArrayList<>();
        // Each loaded object is changed in place and sent whole, keeping the fields the screen
        // does not edit.
        shutDown.ShutDownMode = sleepTime;
        saves.add(new Object[]{"System.ManageShutDown", -1, shutDown});
        if (breathLamp != null) {
            // lamp 1 turns the lamp on; any other value turns it off.
            breathLamp.put("OpenLamp", lamp == 1);
            saves.add(new Object[]{"System.OpenBreathLamp", -1, breathLamp});
        }
        // The language position is checked against the list, so -1 or an out-of-range position
        // leaves location unsent.
        if (location != null && language >= 0 && language < languages.size()) {
            location.put("Language", languages.get(language));
            saves.add(new Object[]{"General.Location", -1, location});
        }
        if (audioVolumes != null && !audioVolumes.isEmpty()) {
            // The volume lists were edited by the view directly, so they are sent as they stand.
            saves.add(new Object[]{"fVideo.Volume", -1, audioVolumes});
        }
        if (micVolumes != null && !micVolumes.isEmpty()) {
            saves.add(new Object[]{"fVideo.InVolume", -1, micVolumes});
        }
        if (cameraParam != null) {
            // Flips are written as hex strings: 1 gives 0x00000001, anything else 0x00000000.
            cameraParam.PictureMirror = flipLr == 1 ? "0x00000001" : "0x00000000";
            cameraParam.PictureFlip = flipUd == 1 ? "0x00000001" : "0x00000000";
            saves.add(new Object[]{"Camera.Param", 0, cameraParam});
        }
        SDBDeviceInfo info = DeviceManager.getInstance().findDevice(devId);
        // A rename is only sent when the new name differs from the stored device name.
        boolean rename = info != null && name != null && !name.equals(ByteUtils.bytesToString(info.st_1_Devname));
        // Example: shutdown, lamp and camera param plus a rename and a title dot give 3 + 1 + 1 =
        // 5 answers to wait for; the count is never below 1 since shutdown is always added.
        pendingSaves.set(saves.size() + (rename ? 1 : 0) + (titleDot != null ? 1 : 0));
        for (Object[] save : saves) {
            model.setConfig(devId, (String) save[0], (Integer) save[1], save[2], new Save());
        }
        if (rename) {
            // The new name is written into the device info's byte array before it is sent.
            ByteUtils.writeString(info.st_1_Devname, name);
            requester.changeDeviceInfo(info, new Save());
        }
        if (titleDot != null) {
            requester.saveTitleDot(devId, titleDot, new Save());
        }
    }

    /**
     * Non-bean entries are dropped; any other answer, null included, gives an empty list.
     */
    private static List<DevVolumeBean> toVolumes(Object result) {
        List<DevVolumeBean> list = new ArrayList<>();
        if (result instanceof List) {
            for (Object o : (List) result) {
                if (o instanceof DevVolumeBean) {
                    list.add((DevVolumeBean) o);
                }
            }
        } else if (result instanceof DevVolumeBean) {
            list.add((DevVolumeBean) result);
        }
        return list;
    }

    /**
     * Default failure of a load: ends the loading and shows the error without starting the next
     * step.
     */
    private abstract class Load<T> implements ResultCallback<T> {
        @Override
        public void onFailed(Message msg, MsgContent ex, String errorMsg) {
            view.showLoading(false);
            view.showError(msg, ex, errorMsg);
        }
    }

    private class Save implements ResultCallback<Object> {
        @Override
        public void onSuccess(Object result) {
            // Success is reported once, when the last answer arrives and no save has failed.
            if (pendingSaves.decrementAndGet() == 0 && !saveFailed) {
                view.hideLoading();
                view.onSaveSuccess();
            }
        }

        @Override
        public void onFailed(Message msg, MsgContent ex, String errorMsg) {
            // Only the first failure is shown; after it the flag stays set, so success is not
            // reported for this save.
            if (!saveFailed) {
                saveFailed = true;
                view.hideLoading();
                view.showError(msg, ex, errorMsg);
            }
        }
    }

    @Override
    public void destroy() {
        model.release();
        requester.release();
    }
}
