/*
 * Screen contract for OtherSharePresenter and OtherShareDevAdapter: Context, list display, row
 * taps and the accept or reject outcome.
 */
package app.share.view;

import android.content.Context;

import com.lib.sdk.bean.share.OtherShareDevUserBean;

import java.util.List;

/**
 * 收到的分享界面操作统一接口
 */
public interface OtherShareView {

    Context getContext();

    void showItems(List<OtherShareDevUserBean> items);

    void onItemClick(int position, OtherShareDevUserBean item);

    void setAcceptResult(boolean b);

    void setRejectResult(boolean b);

}
