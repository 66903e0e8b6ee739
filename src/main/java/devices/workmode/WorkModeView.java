/*
 * View callbacks for displaying a loaded work mode and confirming a finished save.
 */
package devices.workmode;

import app.ui.settings.wakeup.BaseView;

import com.lib.sdk.bean.idr.WorkModeBean;

public interface WorkModeView extends BaseView<WorkModePresenter> {
    void showWorkMode(WorkModeBean workModeBean);
    void onSaved();
}
