package device.contacts;

import app.ui.settings.wakeup.BasePresenter;

/**
 * Presenter side of the contacts page. It loads device users, saves the master account and tells
 * whether contacts can be managed.
 */
public interface ContactsView extends BasePresenter {
    /**
     * Load contacts from device, Interacts with view {@link ContactsPageView#showContacts(List)}
     * @param devId
     */
    void loadContacts(String devId);

    /**
     * Saves contact as the device's master account
     * Interacts with view {@link ContactsPageView#onError(Message, MsgContent, String)} {@link ContactsPageView#onSuccessfulSave()}
     * @param devId
     * @param newContact
     */
    void saveContact(String devId,DeviceUserInfo newContact);

    /**
     * Whether contacts can be managed for the device
     * @param devId
     * @return true if contacts can be managed, otherwise false
     */
    boolean isContactsSupported(String devId);
}
