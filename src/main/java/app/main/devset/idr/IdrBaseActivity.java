package app.main.devset.idr;

import app.ui.devset.base.BaseMvpActivity;
import app.ui.settings.wakeup.BasePresenter;

/**
 * Presenter-based device settings screen; see BaseMvpActivity.
 */
public abstract class IdrBaseActivity<P extends BasePresenter> extends BaseMvpActivity<P> {
}
