package core.general.base;

import app.ui.BaseActivity2;

/**
 * Base of a screen that works on the current device; see BaseActivity2.
 */
public abstract class DeviceBaseActivity extends BaseActivity2 {
}
