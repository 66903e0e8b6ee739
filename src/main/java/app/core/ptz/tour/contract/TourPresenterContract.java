/*
 * Operations the PTZ tour screen asks of its presenter: choosing the device, channel and
 * abilities; saving, going to and clearing presets; adding, listing, starting and stopping tours;
 * reading and changing the human-detection tracking settings; and release.
 */
package app.core.ptz.tour.contract;

import app.device.share.SystemFunctionManager;

/**
 * What the PTZ tour screen asks of its presenter.
 */
public interface TourPresenterContract {
    void setDevice(String deviceId, int channel);

    void setAbilitySupport(SystemFunctionManager systemFunctionManager);

    void release();

    void setPreset(int preset, int index);

    void gotoPreset(int preset);

    void clearPreset(int preset, int index);

    void applyDefaultPreset();

    void addTour(int preset, int tour, int duration);

    void requestTourList();

    void startTour(int index);

    void stopTour();

    void requestHumanDetection();

    boolean isHumanEnabled();

    void loadTrackConfig();

    boolean supportsTrack();

    void setEnable(int enable);

    void setSensitivity(int sensitivity);

    void setReturnTime(int returnTime);
}
