/*
 * Screen contract that receives the short- and long-press key options and is told when a save
 * completes.
 */
package app.settings.keyswitch;

import app.ui.settings.wakeup.BaseView;

public interface KeySwitchView extends BaseView<KeySwitchPresenter> {
    void onSaved();

    void setKeyOptions(boolean shortEnable, boolean[] shortOptions, boolean longEnable, boolean[] longOptions);
}
