package app.settings.keyswitch;

import app.ui.settings.wakeup.BasePresenter;

public interface KeySwitchPresenter extends BasePresenter {
    void load(String str, int i);

    /**
     * Each boolean array holds four options, in setKeyOptions order.
     */
    void save(String str, int i, boolean z, boolean[] zArr, boolean z2, boolean[] zArr2);
}
