/*
 * Screen-side contract for the contacts page. It shows the device's users, confirms a save, and
 * passes errors to the base view's showError.
 */
package device.contacts;

import android.os.Message;

import com.lib.MsgContent;

import java.util.List;

import app.ui.settings.wakeup.BaseView;

public interface ContactsPageView extends BaseView<ContactsView> {

    void onSuccessfulSave();

    void showContacts(List<DeviceUserInfo> items);

    default void onError(Message msg, MsgContent ex, String tip) {
        showError(msg, ex, tip);
    }
}
