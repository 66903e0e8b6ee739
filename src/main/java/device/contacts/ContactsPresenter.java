/*
 * Drives the contacts page. It loads the device's users through a DeviceLinkConfig and hands them
 * to the view, and it saves a chosen user as the device's master account. A save on a doorbell
 * wakes it first, then calls setMasterAccount with a SaveCallback, which continues into linking or
 * unlinking. The view's loading state is shown at the start and hidden at the end, on both success
 * and error. BaseSaveCallback holds the error handling shared by that save chain.
 */
package device.contacts;

import android.content.Context;
import android.os.Message;

import app.cloud.flow.PushLinkManager;
import app.device.DeviceManager;
import app.devicetype.DeviceTypeUtils;
import app.device.ability.ResultCallback;

import com.lib.FunSDK;
import com.lib.MsgContent;

import java.util.ArrayList;
import java.util.List;

public class ContactsPresenter implements ContactsView {

    public Context context;
    public ContactsPageView view;
    public DeviceLinkConfig linkConfig;

    public ContactsPresenter(Context context,ContactsPageView view) {
        this.context = context;
        this.view = view;
        linkConfig = new DeviceLinkConfig();
    }

    @Override
    public void destroy() {
        linkConfig.cancelAll();
    }

    @Override
    public void loadContacts(String devId) {

        view.showLoading(true,null);
        linkConfig.getUserInfo(devId, new ResultCallback<List<DeviceUserInfo>>() {
            @Override
            public void onSuccess(List<DeviceUserInfo> list) {
                // A null list is replaced with an empty one so the view always receives a list.
                view.showContacts(list == null ? new ArrayList<DeviceUserInfo>() : list);
                view.hideLoading();
            }

            @Override
            public void onError(Message msg, MsgContent msgContent, String message) {
                view.hideLoading();
                view.onError(msg, msgContent, message);
            }
        });
    }

    @Override
    public void saveContact(final String devId, final DeviceUserInfo newContact) {
        view.showLoading(true, FunSDK.TS("Saving"));

        int deviceType = DeviceManager.getInstance().getDeviceType(devId);
        //Wake up the doorbell first
        if (DeviceTypeUtils.isDoorBell(deviceType)) {
            // Doorbells are woken before the master-account call. If waking fails, the save stops
            // and the view gets a fixed translated message with no msg or content.
            linkConfig.wakeUpDevice(devId, new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    linkDevice(devId, newContact);
                }

                @Override
                public void onError(Message msg, MsgContent msgContent, String message) {
                    view.hideLoading();
                    view.onError(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });
            return;
        }

        linkDevice(devId, newContact);
    }

    @Override
    public boolean isContactsSupported(String devId) {
        return DeviceLinkConfig.canManageContacts(context, devId);
    }

    public final void linkDevice(String devId,DeviceUserInfo newContact){
        // A new SaveCallback carries this presenter and the device id into the later link or
        // unlink step.
        linkConfig.setMasterAccount(devId, newContact, new SaveCallback(this, devId));
    }

    public abstract class BaseSaveCallback implements ResultCallback{

        @Override
        public void onError(Message msg, MsgContent msgContent, String message) {
            view.hideLoading();
            // When arg1 is -221202, Google push is turned off instead of the error being shown.
            // Loading is already hidden in both cases.
            if(msg.arg1 == -221202){
                PushLinkManager.disableGooglePush(context);
                return;
            }
            view.onError(msg,msgContent,message);
        }
    }
}
