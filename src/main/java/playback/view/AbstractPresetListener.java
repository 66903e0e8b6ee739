/*
 * Gives empty preset list and highlight handlers and reports that no video is playing.
 */
package playback.view;

import app.preset.api.PresetView;

import com.lib.sdk.bean.preset.PresetBean;

import java.util.List;

/**
 * PresetView 默认实现，业务方按需重写方法
 */
public abstract class AbstractPresetListener implements PresetView {

    @Override
    public void showPresetList(List<PresetBean> list) {
    }

    @Override
    public void highlightPreset(int index) {
    }

    @Override
    public boolean isVideoPlaying() {
        return false;
    }
}
