package app.preset.api;

import android.content.Context;

/**
 * Presenter-side preset operations. attach and detach bracket the use of the result listener.
 */
public interface PresetController {

    void gotoPreset(int presetId);

    void setPreset(int presetId);

    void loadPresets();

    void notifyPresetChanged(int presetId);

    boolean isNameValid();

    void attach(Context context);

    void detach();

    /** Opens the preset's edit screen, through the view's highlightPreset. */
    default void editPreset(int presetId) {
        notifyPresetChanged(presetId);
    }

}
