/*
 * Handles sharing one device, chosen with setDevId before the other calls. It builds a share QR
 * code through an RxJava Observable that delivers on the main thread. It also searches accounts,
 * shares the device with a chosen account, and lists or cancels the device's existing shares. Each
 * network action goes through the ShareDevController, and its reply comes back to onShareResult,
 * which routes it by action type to the matching ShareView method.
 */
package app.share.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.device.DeviceManager;
import com.lib.sdk.bean.StringUtils;
import app.sharing.ShareDevController;
import app.share.model.ShareInfo;
import app.share.view.ShareView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.lib.sdk.bean.share.SearchUserInfoBean;
import com.xmtech.anysee.pro.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 主动分享设备的Presenter
 */

public class SharePresenter extends BaseSharePresenter {

    public ShareView view;
    /**
     * Held only until the first item arrives; the subscriber then disposes and clears it.
     */
    public Disposable disposable;
    /**
     * Latest parsed search reply, cleared before each search.
     */
    public List<SearchUserInfoBean> searchResults;
    public List<MyShareUserInfoBean> myShares;
    /**
     * Device used by the QR, share and share-list calls; null until setDevId.
     */
    public String devId;

    public SharePresenter(ShareView v) {
        this.view = v;
        presenter = new ShareDevController(view.getContext(), this);
    }

    public void setDevId(String id) {
        this.devId = id;
    }

    public void loadQrCode(Context context) {

        // No subscribeOn is set, so generateQrCode runs on the thread that calls loadQrCode; only
        // the result moves to the main thread.
        disposable = Observable.create(emitter -> generateQrCode(context, emitter))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {

                    // Disposing at the first item ends the subscription, so only that item reaches
                    // the view.
                    if (disposable != null) {
                        disposable.dispose();
                        disposable = null;
                    }
                    // Anything that is not a Bitmap, such as the -1 error marker, is shown as a
                    // null QR code.
                    if (object instanceof Bitmap) {
                        view.showQrCode((Bitmap) object);
                    } else {
                        view.showQrCode(null);
                    }
                });
    }

    private void generateQrCode(Context context, ObservableEmitter<Object> emitter) throws Exception {


        String userId = FunSDK.GetFunStrAttr(12);
        // The device's locally stored password goes into the QR payload, which is encrypted below.
        String pwd = FunSDK.DevGetLocalPwd(devId);
        int devType = DeviceManager.getInstance().getDeviceType(devId);

        //如果要为二维码添加logo图标在此修改
        Bitmap logoBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.anysee_logo);

        DevShareQrCodeInfo info = new DevShareQrCodeInfo();
        info.setDevType(devType);
        info.setUserId(userId);
        info.setPwd(pwd);
        info.setDevId(devId);
        // The share time is in whole seconds since the epoch.
        info.setShareTimes(System.currentTimeMillis() / 1000);

        String devInfo = JSON.toJSONString(info);
        // The JSON passes through FunSDK.EncGeneralDevInfo before it becomes the shareInfo value
        // of the share link.
        String encInfo = FunSDK.EncGeneralDevInfo(devInfo);
        String qrContent = "https://share.example/CSee?shareInfo=" + encInfo;

        try {
            Bitmap qrBitmap = StringUtils.createQrCode(qrContent,
                    logoBit,
                    BarcodeFormat.QR_CODE, 600);
            if (qrBitmap != null) {
                emitter.onNext(qrBitmap);
            } else {
                // -1 marks a failure; the subscriber turns it into showQrCode(null).
                emitter.onNext(-1);
            }

        } catch (WriterException e) {
            e.printStackTrace();
            emitter.onNext(-1);
        }
        // Completes after exactly one item, whether it is a bitmap or -1.
        emitter.onComplete();
    }

    public void searchUser(String target) {
        // Cleared so that a reply without JSON shows null rather than an older result.
        searchResults = null;
        presenter.searchUser(target);
    }

    public void shareToUser(SearchUserInfoBean user) {
        String devPwd = FunSDK.DevGetLocalPwd(devId);
        // The share request carries the device's local password together with the target account's
        // id.
        presenter.shareDevice(devId, user.getId(), devPwd);
    }

    public void loadMyShares() {
        // Cleared so that a reply without JSON shows null rather than the previous list.
        myShares = null;
        presenter.getMyShareDevUsersByDevice(devId);
    }

    public void cancelShare(MyShareUserInfoBean selectBean) {
        if (selectBean == null) {
            if (view != null) {
                view.onCancelShareResult(false);
            }
            return;
        }
        // The share is identified only by its share id.
        presenter.cancelShare(selectBean.getShareId());
    }

    @Override
    public void onShareResult(ShareInfo info) {
        if (info == null) {
            return;
        }
        if (info.getDevice() == ShareDevController.ShareAction.SEARCH_USER) {
            if (info.getAccount() != null) {
                searchResults = JSON.parseArray(info.getAccount(), SearchUserInfoBean.class);
            }
            if (view != null) {
                view.showSearchResults(searchResults);
            }
        } else if (info.getDevice() == ShareDevController.ShareAction.SHARE_DEV) {
            if (view != null) {
                // SHARE_DEV and CANCEL_SHARE replies pass just the success flag on to the view.
                view.onShareResult(info.isEnabled());
            }
        } else if (info.getDevice() == ShareDevController.ShareAction.GET_MY_SHARE_DEV_USER_LIST) {
            if (info.getAccount() != null) {
                myShares = JSON.parseArray(info.getAccount(), MyShareUserInfoBean.class);
            }
            if (view != null) {
                view.showMyShares(myShares);
            }
        } else if (info.getDevice() == ShareDevController.ShareAction.CANCEL_SHARE) {
            if (view != null) {
                view.onCancelShareResult(info.isEnabled());
            }
        }
    }


}
