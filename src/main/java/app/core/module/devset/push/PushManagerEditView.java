package app.core.module.devset.push;

import app.ui.settings.wakeup.BaseView;

/**
 * Shows the message push switch of one door lock user.
 */
public interface PushManagerEditView extends BaseView<PushManagerEditPresenter> {
    void setSwitchChecked(boolean checked);
}
