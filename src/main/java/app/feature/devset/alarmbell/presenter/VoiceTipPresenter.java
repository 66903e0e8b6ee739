/*
 * Stores the voice tip list the caller supplies for one device and hands it back unchanged; it
 * makes no requests of its own and never calls its view.
 */
package app.feature.devset.alarmbell.presenter;

import com.lib.sdk.bean.VoiceTipBean;

import java.util.List;

import app.feature.devset.alarmbell.contract.VoiceTipView;

/**
 * Holds the alarm voice tips offered by a device for the bell list.
 */
public class VoiceTipPresenter {
    private final VoiceTipView view;
    private final String deviceId;
    private List<VoiceTipBean> voiceTips;

    public VoiceTipPresenter(VoiceTipView view, String deviceId) {
        this.view = view;
        this.deviceId = deviceId;
    }

    public void setVoiceTips(List<VoiceTipBean> voiceTips) {
        // Keeps the given list reference; a null list is stored as is.
        this.voiceTips = voiceTips;
    }

    public List<VoiceTipBean> getVoiceTips() {
        return voiceTips;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
