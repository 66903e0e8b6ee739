package app.core.mvp.base;

import app.ui.devset.base.BaseMvpActivity;
import app.ui.settings.wakeup.BasePresenter;

/**
 * Presenter-based device settings screen; see BaseMvpActivity.
 */
public abstract class BasePresenterActivity<P extends BasePresenter> extends BaseMvpActivity<P> {
}
