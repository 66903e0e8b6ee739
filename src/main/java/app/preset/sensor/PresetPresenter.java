/*
 * Drives the preset list screen: loadPresets reads the device's preset config, and gotoPreset and
 * setPreset send PTZ commands. Replies come back through ConfigManager to onSuccess or onFailure,
 * and handleResult turns them into view calls, while presetId carries the id from setPreset to its
 * reply. buildPresetList filters ignored ids and fills presets with names and stored image paths.
 * After SetPreset succeeds, a snapshot from the player, when one is given, becomes the preset's
 * image, stored only if the view accepts the new preset. nameValid records whether the last listed
 * preset had a device-side name.
 */
package app.preset.sensor;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import app.core.AppContext;
import app.cloud.flow.ConfigManager;
import app.core.listener.ConfigResultListener;
import app.player.fisheye.FisheyePlayPresenter;
import app.preset.api.PresetController;
import app.preset.api.PresetStorage;
import app.preset.api.PresetView;
import app.preset.storage.PresetPrefStorage;
import playback.view.AbstractPresetListener;

import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPTZControlBean;
import com.lib.sdk.bean.preset.ConfigGetPreset;
import com.lib.sdk.bean.preset.PresetBean;
import com.mobile.main.MyApplication;
import com.sydevia.devset.tour.view.TourFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PresetPresenter implements PresetController, ConfigResultListener {

    /**
     * Null when built with the listener constructor, which turns off the video-playing checks and
     * snapshots.
     */
    public FisheyePlayPresenter player;
    public PresetView view;
    public ConfigManager config;
    public PresetStorage storage;
    /**
     * Reused list, cleared and refilled by buildPresetList and passed to the view as is.
     */
    public List<PresetBean> presets;
    /**
     * Reflects only the last preset added by buildPresetList; unchanged when the list comes back
     * empty.
     */
    public boolean nameValid = true;
    public int presetId;

    @Override
    public void onSuccess(String action, int errId) {
        handleResult(action, errId);
    }

    @Override
    public void onFailure(String action, int errId) {
        if (!view.isViewActive())
            return;

        switch (action) {
            case "Uart.PTZPreset":
                // A failed list load shows an empty list rather than an error.
                view.showPresetList(new ArrayList<>());
                break;

            case "GotoPreset":
                view.showPresetError(null);
                break;

            case "SetPreset":
                view.showPresetError(null);
                break;
        }
    }

    /**
     * The listener serves as the PresetView here, and player stays null.
     */
    public PresetPresenter(Context context, AbstractPresetListener view, String devId) {
        this.presets = new ArrayList<>();
        this.view = view;
        config = ConfigManager.getInstanceWithListener(context,
                PresetPresenter.class.getSimpleName(), devId, this);
        storage = new PresetPrefStorage(context, devId, 0);
    }

    public PresetPresenter(Context context, PresetView view, FisheyePlayPresenter player) {
        this.presets = new ArrayList<>();
        this.view = view;
        this.player = player;
        config = ConfigManager.getInstanceWithListener(context,
                PresetPresenter.class.getSimpleName(), player.getDevId(), this);
        storage = new PresetPrefStorage(context, player.getDevId(), 0);
    }

    @Override
    public void attach(Context context) {
        config.setContext(context);
    }

    @Override
    public void detach() {
        config.removeListener(PresetPresenter.class.getSimpleName());
    }

    @Override
    public void gotoPreset(int presetId) {
        // The playing check applies only when a player is attached.
        if ((player != null && !view.isVideoPlaying())) {
            AppContext.showToast(FunSDK.TS("video_not_play"));
            return;
        }

        //移动到预置点
        OPPTZControlBean params = new OPPTZControlBean();
        params.Command = "GotoPreset";
        params.Parameter.Channel = 0;
        this.presetId = presetId;
        params.Parameter.Preset = presetId;
        config.sendCommandWithProgress("GotoPreset", 1400,
                HandleConfigData.getSendData("OPPTZControl", "0x08", params),
                null, true);
    }

    @Override
    public void notifyPresetChanged(int presetId) {
        view.highlightPreset(presetId);
    }

    @Override
    public void loadPresets() {
        config.requestConfigDefaultTimeout("Uart.PTZPreset",
                0, ConfigGetPreset.class, true);
    }

    @Override
    public boolean isNameValid() {
        return nameValid;
    }

    //设置预置点
    @Override
    public void setPreset(int presetId) {
        if (player != null && !view.isVideoPlaying()) {
            AppContext.showToast(FunSDK.TS("video_not_play"));
            return;
        }

        //设置预置点
        OPPTZControlBean params = new OPPTZControlBean();
        params.Command = "SetPreset";
        params.Parameter.Channel = 0;
        // The SetPreset reply rebuilds the new bean from this field, so another setPreset or
        // gotoPreset before that reply changes the id it uses.
        this.presetId = presetId;
        params.Parameter.Preset = presetId;
        // Default name is the text for key "preset" followed by the id, e.g. that text plus "3"
        // for id 3; the reply builds the same name.
        params.Parameter.PresetName = FunSDK.TS("preset") + presetId;
        config.sendCommandWithProgress("SetPreset", 1400,
                HandleConfigData.getSendData("OPPTZControl", "0x08", params),
                null, true);
    }

    public final void handleResult(String action, int errId) {
        if (!view.isViewActive())
            return;

        if (errId == 0) {
            switch (action) {
                //加载预置点列表
                case "Uart.PTZPreset":
                    // The config value is cast to a list of ConfigGetPreset; null yields an empty
                    // list.
                    buildPresetList((ArrayList<ConfigGetPreset>) config.getConfigValue(action));
                    view.showPresetList(presets);
                    break;
            }
        } else if (errId == 0x02) {
            switch (action) {
                //移动到预置点
                case "GotoPreset":
                    view.handleGotoResult(true);
                    break;
                //设置预置点
                case "SetPreset":
                    PresetBean preset = new PresetBean();
                    preset.presetId = presetId;
                    preset.name = FunSDK.TS("preset") + presetId;

                    //保存预置点热点图
                    String imgPath = null;
                    if (player != null) {
                        // The snapshot is taken only after the device confirms; a null path leaves
                        // the preset without an image.
                        imgPath = player.snapshot(MyApplication.cloudEndpoint);
                        if (imgPath != null) {
                            preset.imgPath = imgPath;
                            // Blocks the calling thread for up to about 2 seconds until the
                            // snapshot file appears.
                            waitForFile(new File(imgPath));
                        }
                    }

                    // The image path is stored only when the view accepted the preset.
                    if (view.savePreset(preset)) {
                        if (imgPath != null)
                            storage.savePath(presetId, imgPath);
                    } else {
                        //无法保存预置点
                        view.showPresetError(null);
                    }
                    break;
            }
        }
    }

    //忽略指定预置点
    public final boolean isIgnoredPreset(int id) {
        // Id 99 is always skipped, as is any id in TourFragment.tourPresetIds.
        if (id == 99)
            return true;

        int[] ignores = TourFragment.tourPresetIds;
        if (ignores != null && ignores.length > 0) {
            for (int i : ignores) {
                if (i == id) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void buildPresetList(ArrayList<ConfigGetPreset> ps) {
        // Cleared first, so a null input leaves an empty list.
        presets.clear();
        if (ps != null) {
            for (int i = 0; i < ps.size(); i++) {
                //过滤忽略的预置点
                if (isIgnoredPreset(ps.get(i).Id))
                    continue;
                PresetBean p = new PresetBean();
                p.presetId = ps.get(i).Id;
                // getPath also drops stored paths whose files are gone, returning null for them.
                p.imgPath = storage.getPath(ps.get(i).Id);
                if (!TextUtils.isEmpty(ps.get(i).PresetName)) {
                    nameValid = true;
                    p.name = ps.get(i).PresetName;
                } else {
                    nameValid = false;
                    // Blank device names fall back to the text for key "preset" plus the id.
                    p.name = FunSDK.TS("preset") + ps.get(i).Id;
                }
                presets.add(p);
            }
        }
    }

    //等待截图生成
    public final void waitForFile(File file) {
        long total = 0;
        // Polls every 200 ms and stops after 10 sleeps, returning without telling whether the file
        // appeared.
        while (!file.exists() && total < 2000) {
            total += 200;
            SystemClock.sleep(200);
        }
    }

}
