package app.ui.devset.idr.basic;

import com.lib.sdk.struct.SDK_TitleDot;

import app.ui.settings.wakeup.BasePresenter;

public interface BasicSetPresenter extends BasePresenter {
    void requestConfig(String devId, int channel);

    /**
     * language is a position in the list given to onLanguagesLoaded; flips are 0 or 1.
     */
    void saveConfig(String devId, int channel, String name, int sleepTime, SDK_TitleDot titleDot,
                    int lamp, int language, int light, int flipLr, int flipUd);
}
