/*
 * Shows the devices this account has shared, with an empty-state image when there are none.
 * createContentView inflates the layout, binds the views, builds the adapter and presenter, then
 * starts a load. The presenter answers through showItems, which hides the loading indicator and
 * fills the adapter. Tapping a row opens UserQueryActivity for that row's device id.
 */
package com.sydevia.activity.share.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.share.adapter.MyShareDevAdapter;
import app.share.presenter.MyShareDevPresenter;
import app.share.view.MyShareView;
import app.core.AppContext;

import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.mobile.base.BaseFragment;
import com.xmtech.anysee.pro.R;

import java.util.List;

/**
 * 分享列表
 */
public class MyShareDevListFragment extends BaseFragment implements MyShareView {

    public RecyclerView devRecyclerView;
    public ImageView emptyView;
    public MyShareDevAdapter shareAdapter;
    public MyShareDevPresenter presenter;

    /**
     * 创建视图
     *
     * @param inflater           布局加载器
     * @param container          容器
     * @param savedInstanceState 保存的状态
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViews and setupList both read rootView, so it must be assigned before either runs.
        rootView = inflater.inflate(R.layout.fragment_my_share_dev_list, null);
        findViews();
        setupList();
        return rootView;
    }


    public final void setupList() {
        shareAdapter = new MyShareDevAdapter(this);
        devRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        devRecyclerView.setAdapter(shareAdapter);

        // The presenter is created before refreshData runs, so the null check in refreshData
        // passes on the first load.
        presenter = new MyShareDevPresenter(this);

        refreshData();
    }

    public final void findViews() {
        emptyView = rootView.findViewById(R.id.iv_my_shared_dev_list_empty);
        devRecyclerView = rootView.findViewById(R.id.rv_my_share_dev_list);
    }

    @Override
    public void showItems(List<MyShareUserInfoBean> items) {
        AppContext.dismissLoading();

        // A null list and an empty list both show the empty image, and either is still handed to
        // the adapter.
        if (items == null || items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        shareAdapter.setItems(items);
    }

    // 点击回调
    @Override
    public void onItemClick(int position, MyShareUserInfoBean item) {
        // A row with a null bean is ignored. The "devId" extra key is the one
        // UserQueryActivity.initData reads.
        if (item != null) {
            Intent intent = new Intent(this.getActivity(), UserQueryActivity.class);
            intent.putExtra("devId", item.getDevId());
            this.startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Called from setupList and from ShareManagerActivity.onRestart. The indicator shown here
        // is dismissed in showItems.
        AppContext.showLoading();
        if (presenter != null) {
            presenter.release();
        }
    }
}
