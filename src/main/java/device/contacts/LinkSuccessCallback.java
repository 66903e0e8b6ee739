/*
 * Final step of a save that linked the device. It turns the device's push flag on, hides loading
 * and reports success. Errors use BaseSaveCallback's handling.
 */
package device.contacts;

public class LinkSuccessCallback extends ContactsPresenter.BaseSaveCallback{

    public final SaveCallback saveCallback;

    public LinkSuccessCallback(SaveCallback saveCallback) {
        // BaseSaveCallback is an inner class of ContactsPresenter, so the presenter is given as
        // its enclosing instance.
        saveCallback.presenter.super();
        this.saveCallback = saveCallback;
    }

    @Override
    public void onSuccess(Object o) {
        saveCallback.presenter.linkConfig.setPushEnabled(saveCallback.presenter.context, saveCallback.devId, true);
        saveCallback.presenter.view.hideLoading();
        saveCallback.presenter.view.onSuccessfulSave();
    }
}
