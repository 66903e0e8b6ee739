/*
 * Lists shares that other accounts have offered to this user and lets the user accept, reject or
 * cancel them. setupList shows a loading indicator and asks OtherSharePresenter to load, and
 * showItems dismisses the indicator and fills the adapter. A row tap opens a dialog chosen by the
 * share state, whose buttons call the presenter. The presenter answers through setAcceptResult or
 * setRejectResult. On success the list is reloaded and the indicator stays up until showItems
 * runs; on failure a toast appears and the indicator is dismissed.
 */
package com.sydevia.activity.share.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.devset.alarmtype.DialogHelper;
import app.share.adapter.OtherShareDevAdapter;
import app.share.presenter.OtherSharePresenter;
import app.share.view.OtherShareView;
import app.core.AppContext;

import com.lib.FunSDK;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.mobile.base.BaseFragment;
import com.xmtech.anysee.pro.R;

import java.util.List;

public class OtherShareDevListFragment extends BaseFragment implements OtherShareView {

    public RecyclerView devRecyclerView;
    public ImageView emptyView;
    public OtherShareDevAdapter shareAdapter;
    public OtherSharePresenter presenter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_other_share_dev_list, null);
        findViews();
        setupList();
        return rootView;
    }


    public final void setupList() {
        shareAdapter = new OtherShareDevAdapter(this);
        devRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        devRecyclerView.setAdapter(shareAdapter);

        // The indicator goes up before the load starts so that showItems, which dismisses it,
        // always follows it.
        AppContext.showLoading();
        presenter = new OtherSharePresenter(this);
        presenter.loadShares();
    }

    public final void findViews() {
        emptyView = rootView.findViewById(R.id.iv_other_shared_dev_list_empty);
        devRecyclerView = rootView.findViewById(R.id.rv_other_share_dev_list);
    }

    @Override
    public void showItems(List<OtherShareDevUserBean> items) {
        AppContext.dismissLoading();
        if (items == null || items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        shareAdapter.setItems(items);
    }

    @Override
    public void onItemClick(int position, OtherShareDevUserBean item) {
        if (item != null) {
            // State 0 gets an accept/reject dialog whose text has the offering account formatted
            // into it. State 1 gets a cancel confirmation. Any other state, like a null item,
            // opens no dialog.
            if (item.getShareState() == 0) {
                // 未接受
                DialogHelper.showCustomButtonDialog(this.getContext(),
                        String.format(FunSDK.TS("TR_Is_Accpet_Or_Reject"), item.getAccount()),
                        FunSDK.TS("TR_Reject"),
                        FunSDK.TS("TR_Accpet"),
                        view -> rejectShare(item, view),
                        view -> acceptShare(item, view));
            } else if (item.getShareState() == 1) {
                // 已接受
                DialogHelper.showDismissingConfirmDialog(this.getContext(),
                        FunSDK.TS("TR_Is_Sure_To_Cancel_Share"),
                        view -> cancelShare(item, view),
                        null);
            }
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
     * The indicator opened here stays until setAcceptResult either dismisses it or reloads the
     * list.
     */
    private void acceptShare(OtherShareDevUserBean item, View view) {
        AppContext.showLoading();
        presenter.accept(item);
    }

    private void rejectShare(OtherShareDevUserBean item, View view) {
        AppContext.showLoading();
        presenter.reject(item);
    }

    /**
     * 取消分享
     *
     * @param item 分享Item
     * @param view 按钮视图
     */
    private void cancelShare(OtherShareDevUserBean item, View view) {
        // Cancelling an accepted share goes through the same reject call, so its outcome arrives
        // in setRejectResult and shows the reject texts.
        AppContext.showLoading();
        presenter.reject(item);
    }

    @Override
    public void setRejectResult(boolean isSuccess) {
        // On success the loading indicator is left up, because loadShares ends in showItems, which
        // dismisses it.
        if (isSuccess) {
            Toast.makeText(getActivity(), FunSDK.TS("TR_Reject_Share_S"), Toast.LENGTH_LONG).show();
            presenter.loadShares();
        } else {
            Toast.makeText(getActivity(), FunSDK.TS("TR_Reject_Share_F"), Toast.LENGTH_LONG).show();
            AppContext.dismissLoading();
        }
    }

    @Override
    public void setAcceptResult(boolean isSuccess) {
        // Same pattern as setRejectResult: success reloads the list and leaves the indicator to
        // showItems, while failure dismisses it here.
        if (isSuccess) {
            Toast.makeText(getActivity(), FunSDK.TS("TR_Accpet_Share_S"), Toast.LENGTH_LONG).show();
            presenter.loadShares();
        } else {
            Toast.makeText(getActivity(), FunSDK.TS("TR_Accpet_Share_F"), Toast.LENGTH_LONG).show();
            AppContext.dismissLoading();
        }
    }
}
