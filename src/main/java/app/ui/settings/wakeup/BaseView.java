package app.ui.settings.wakeup;

import android.os.Message;

import com.lib.MsgContent;

/**
 * View side of a settings screen driven by a presenter of type P.
 */
public interface BaseView<P> {

    void showLoading(boolean show, String tip);

    void hideLoading();

    void showError(Message msg, MsgContent ex, String tip);
}
