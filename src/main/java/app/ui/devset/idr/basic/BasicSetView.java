package app.ui.devset.idr.basic;

import android.content.Context;

import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;

import app.ui.settings.wakeup.BaseView;

/**
 * Doorbell basic settings. The volume beans handed over are edited in place by the view and sent
 * back on save.
 */
public interface BasicSetView extends BaseView<BasicSetPresenter> {
    void onDeviceNameLoaded(String name);

    void onSleepTimeLoaded(int sleepTime);

    void onLampLoaded(int lamp);

    void onLanguagesLoaded(String[] languageNames, int[] languageValues);

    void onLanguageLoaded(int languageCode);

    void onLightLoaded(int lightMode);

    void initSpeedItem();

    void onAudioVolumeLoaded(DevVolumeBean audioVolume);

    void onMicVolumeLoaded(DevVolumeBean micVolume);

    void onCameraParamsLoaded(CameraParamBean cameraParamBean);

    void onSaveSuccess();

    void showLoading(boolean show);

    Context getContext();
}
