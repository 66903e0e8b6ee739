/*
 * Loads every share the user has made, reduces it to one entry per device with a count of users,
 * and hands the result to MyShareView. release clears the current list and asks the controller for
 * the shares. The reply arrives in onShareResult, which parses the JSON, groups it with
 * groupDevices and shows the result.
 */
package app.share.presenter;

import android.os.Bundle;

import app.sharing.ShareDevController;
import app.share.model.ShareInfo;
import app.share.view.MyShareView;

import com.alibaba.fastjson.JSON;
import com.lib.sdk.bean.share.MyShareUserInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我分享过的设备需要分享详情的设备
 */
public class MyShareDevPresenter extends BaseSharePresenter {

    public MyShareView view;
    /**
     * Rebuilt by groupDevices; null until the first reply and again after release.
     */
    public List<MyShareUserInfoBean> devs;

    public MyShareDevPresenter(MyShareView v) {
        this.view = v;
        // The controller reports back to this object through onShareResult.
        presenter = new ShareDevController(view.getContext(), this);
    }

    /**
     * 去除相同的设备,为了统计设备分享的用户数
     */
    public final void groupDevices(List<MyShareUserInfoBean> shares) {
        if (shares == null) {
            return;
        }
        // Keeps the first bean seen for each device id, in list order.
        devs = new ArrayList<>();
        // Maps each device id to a Bundle holding the index of its first bean and the running
        // count.
        Map<String, Bundle> map = new HashMap<>();
        for (int i = 0; i < shares.size(); i++) {
            MyShareUserInfoBean bean = shares.get(i);
            //list中有的，重复的
            if (map.containsKey(bean.getDevId())) {
                Bundle bundle = map.get(bean.getDevId());
                // Example: for shares [A, B, A, A] by device, A at index 0 starts at 1 and B is
                // added. The later As raise the count to 2 and then 3 on shares.get(0), the same
                // object that is in devs.
                int position = bundle.getInt("position");
                int count = bundle.getInt("count");
                count++;
                bundle.putInt("count", count);
                if (position < shares.size()) {
                    MyShareUserInfoBean user = shares.get(position);
                    if (user != null) {
                        user.setSameDevUserCount(count);
                    }
                }
            } else {//list中没有的，正常设备
                // A device's first bean starts at 1, so a device shared with one user shows 1.
                bean.setSameDevUserCount(1);
                devs.add(bean);
                Bundle bundle = new Bundle();
                bundle.putInt("position", i);
                bundle.putInt("count", 1);
                map.put(bean.getDevId(), bundle);
            }
        }

    }

    @Override
    public void onShareResult(ShareInfo info) {
        if (info == null) {
            return;
        }
        if (info.getDevice() == ShareDevController.ShareAction.GET_MY_SHARE_DEV_USER_LIST) {
            // When the reply has no JSON, devs keeps its value (null after release), and that
            // value is shown.
            if (info.getAccount() != null) {
                List<MyShareUserInfoBean> shares = JSON.parseArray(info.getAccount(), MyShareUserInfoBean.class);
                groupDevices(shares);
            }
            if (view != null) {
                view.showItems(devs);
            }
        }
    }

    /**
     * Clears devs and starts a new fetch of the user's shares; the reply rebuilds devs in
     * onShareResult.
     */
    public void release() {
        devs = null;
        if (presenter != null) {
            presenter.getMyShareDevUsers();
        }
    }
}
