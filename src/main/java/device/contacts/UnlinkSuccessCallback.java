/*
 * Final step of a save that unlinked the device. It hides loading and reports success, leaving the
 * push flag off as unlinkDevice set it.
 */
package device.contacts;

public class UnlinkSuccessCallback extends ContactsPresenter.BaseSaveCallback{

    public final SaveCallback saveCallback;

    public UnlinkSuccessCallback(SaveCallback saveCallback) {
        saveCallback.presenter.super();
        this.saveCallback = saveCallback;
    }

    @Override
    public void onSuccess(Object o) {
        saveCallback.presenter.view.hideLoading();
        saveCallback.presenter.view.onSuccessfulSave();
    }
}
