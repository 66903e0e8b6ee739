/*
 * Lets MyShareDevPresenter get a Context and show the grouped device list, and lets
 * MyShareDevAdapter report row taps.
 */
package app.share.view;

import android.content.Context;

import com.lib.sdk.bean.share.MyShareUserInfoBean;

import java.util.List;

/**
 * 我的分享界面操作统一接口
 */
public interface MyShareView {

    Context getContext();

    void showItems(List<MyShareUserInfoBean> items);

    void onItemClick(int position, MyShareUserInfoBean item);

}
