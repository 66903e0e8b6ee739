/*
 * Screen callbacks for showing and highlighting presets, reporting errors and go-to results,
 * saving new presets, and reporting playback and active state.
 */
package app.preset.api;

import com.lib.sdk.bean.preset.PresetBean;

import java.util.List;

public interface PresetView {

    void showPresetList(List<PresetBean> presetBeans);

    void highlightPreset(int presetId);

    void showPresetError(String msg);

    boolean isVideoPlaying();

    boolean handleGotoResult(boolean allow);

    boolean savePreset(PresetBean newBean);

    boolean isViewActive();

}
