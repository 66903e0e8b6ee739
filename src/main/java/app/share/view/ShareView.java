/*
 * Screen contract for SharePresenter: the screen supplies a Context and receives the QR bitmap,
 * search results and share lists, with null meaning no data.
 */
package app.share.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.lib.sdk.bean.share.SearchUserInfoBean;

import java.util.List;

/**
 * 分享设备模块和界面统一接口
 */
public interface ShareView {

    Context getContext();

    void showQrCode(Bitmap qrBitmap);

    void showSearchResults(List<SearchUserInfoBean> items);

    /**
     * Receives the success flag of a SHARE_DEV reply; onCancelShareResult does the same for
     * CANCEL_SHARE.
     */
    void onShareResult(boolean b);

    void onCancelShareResult(boolean b);

    void showMyShares(List<MyShareUserInfoBean> items);


}
