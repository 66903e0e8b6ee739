package app.devset.wakeup.settings;

import app.ui.devset.base.BaseMvpActivity;
import app.ui.settings.wakeup.BasePresenter;

/**
 * Presenter-based device settings screen; see BaseMvpActivity.
 */
public abstract class BaseSettingsActivity<P extends BasePresenter> extends BaseMvpActivity<P> {
}
