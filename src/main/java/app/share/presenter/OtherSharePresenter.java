/*
 * Drives the list of shares other users have sent to this account and the accept and reject
 * actions on them. Requests go out through the ShareDevController, and every reply comes back to
 * onShareResult, which branches on the action type. Accept and reject each keep their bean in a
 * separate pending field until a successful reply updates its state and DeviceManager. Rejecting
 * an already accepted share first posts an unlink DeviceCommand on EventBus, and sends the reject
 * only if the unlink succeeds.
 */
package app.share.presenter;

import android.widget.Toast;

import app.device.DeviceManager;
import app.device.command.DeviceCommand;
import app.cloud.flow.PushLinkManager;
import app.sharing.ShareDevController;
import app.share.model.ShareInfo;
import app.share.view.OtherShareView;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.OtherShareDevUserBean;

import java.util.List;

/**
 * 其他人的分享/我收到的分享presenter
 */
public class OtherSharePresenter extends BaseSharePresenter {

    public OtherShareView view;
    public List<OtherShareDevUserBean> devs;
    /**
     * The bean of the accept that is waiting for a reply. Its state is updated and the
     * field cleared only when the reply reports success.
     */
    public OtherShareDevUserBean pendingBean;
    /**
     * The bean of the reject that is waiting for a reply, kept apart from the accept.
     */
    private OtherShareDevUserBean pendingRejectBean;

    public OtherSharePresenter(OtherShareView v) {
        this.view = v;
        presenter = new ShareDevController(view.getContext(), this);
    }

    public void loadShares() {
        // Without a privileged login nothing is requested and the view is given a null list.
        if (DeviceManager.getInstance().isPrivilegedLogin(view.getContext())) {
            // Cleared, so a reply without JSON shows null rather than the previous list.
            devs = null;
            presenter.getOtherShareDevUsers();
        } else {
            view.showItems(null);
        }

    }

    public void accept(OtherShareDevUserBean bean) {
        if (bean == null) {
            if (view != null) {
                view.setAcceptResult(false);
            }
            return;
        }

        // Only one accept is tracked. A second call before the reply overwrites pendingBean, and
        // the reply is applied to the newer bean.
        this.pendingBean = bean;
        presenter.acceptShare(pendingBean);
    }

    public void reject(OtherShareDevUserBean bean) {
        if (bean == null) {
            if (view != null) {
                view.setRejectResult(false);
            }
            return;
        }
        pendingRejectBean = bean;
        // State 1 is an accepted share, which is unlinked from the device before the reject; any
        // other state is rejected at once.
        if (bean.getShareState() == 1) {
            // The unlink is posted only while the push service runs. Otherwise a network error
            // toast appears and the reject fails without any request.
            if (PushLinkManager.isPushServiceRunning(view.getContext())) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new DeviceCommand(bean.getDevId(), DeviceCommand.Action.UNLINK, result -> {
                    // The callback passes this bean to onUnlinkResult, which sends the reject.
                    // pendingRejectBean was set above, so the reply can update it.
                    onUnlinkResult(bean, result);
                }));
            } else {
                Toast.makeText(view.getContext(), FunSDK.TS("Network_Error_Restart_APP"),
                        Toast.LENGTH_LONG).show();
                if (view != null) {
                    view.setRejectResult(false);
                }
            }
        } else {
            presenter.rejectShare(pendingRejectBean);
        }
    }

    private void onUnlinkResult(OtherShareDevUserBean bean, boolean success) {

        if (success) {
            // A failed unlink never reaches the controller, so no REJECT_SHARE reply follows, and
            // the failure is reported here instead.
            presenter.rejectShare(bean);
        } else {
            if (view != null) {
                view.setRejectResult(false);
            }
        }
    }

    @Override
    public void onShareResult(ShareInfo info) {
        if (info == null) {
            return;
        }
        if (info.getDevice() == ShareDevController.ShareAction.GET_OTHER_SHARE_DEV_USER_LIST) {
            if (info.getAccount() != null) {
                // Without JSON, devs stays null as loadShares left it.
                devs = JSON.parseArray(info.getAccount(), OtherShareDevUserBean.class);
            }
            if (view != null) {
                view.showItems(devs);
            }

        } else if (info.getDevice() == ShareDevController.ShareAction.ACCPET_SHARE) {
            // A failed accept leaves pendingBean set. The bean's state changes only on success, to
            // 1 (accepted).
            if (info.isEnabled()) {
                if (pendingBean != null) {
                    pendingBean.setShareState(1);
                    DeviceManager.getInstance().updateSharedDeviceUser(pendingBean);
                    pendingBean = null;
                }
            }
            if (view != null) {
                view.setAcceptResult(info.isEnabled());
            }
        } else if (info.getDevice() == ShareDevController.ShareAction.REJECT_SHARE) {
            // On success the bean becomes state 2 (rejected) and its device is removed from
            // DeviceManager.
            if (info.isEnabled()) {
                if (pendingRejectBean != null) {
                    pendingRejectBean.setShareState(2);
                    DeviceManager.getInstance().removeSharedDevice(pendingRejectBean.getDevId());
                    pendingRejectBean = null;
                }
            }
            // The view hears the outcome whether or not it succeeded.
            if (view != null) {
                view.setRejectResult(info.isEnabled());
            }
        }
    }
}
