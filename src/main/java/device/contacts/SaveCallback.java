/*
 * Continues a save after the master account is set. If contacts can be managed it links the
 * device, and otherwise it unlinks it. It passes itself on so the next callback can reach the
 * presenter and device id.
 */
package device.contacts;

public class SaveCallback extends ContactsPresenter.BaseSaveCallback {


    public final ContactsPresenter presenter;
    public final String devId;

    public SaveCallback(ContactsPresenter presenter, String devId) {
        presenter.super();
        this.presenter = presenter;
        this.devId = devId;
    }

    @Override
    public void onSuccess(Object o) {//设置主帐号成功
        if(DeviceLinkConfig.canManageContacts(presenter.context,devId)){//主账号设置成功了，允许绑定
            presenter.linkConfig.linkDevice(presenter.context, devId,new LinkSuccessCallback(this));
        }else{//主账号设置成功了，去掉告警
            presenter.linkConfig.unlinkDevice(presenter.context, devId,new UnlinkSuccessCallback(this));
        }
    }
}
