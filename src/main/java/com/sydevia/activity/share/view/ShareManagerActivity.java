/*
 * Hosts two tabs in one container: devices this account has shared, and shares offered by others.
 * Each tab is a fragment that is added under its class name as tag and afterwards only shown or
 * hidden. afterCreate binds the views, which also opens the first tab, then wires the back button
 * and both tab views. A disabled tab view marks the selected tab: the select methods show their
 * fragment and disable its view, and the show...List methods hide the other fragment (or add it if
 * absent) and re-enable its view. Returning to the activity reloads the own-shares list.
 */
package com.sydevia.activity.share.view;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.BaseActivity2;

import com.lib.MsgContent;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

public class ShareManagerActivity extends BaseActivity2 {
    public XTitleBar titleBar;
    public TextView myShareButton;
    public TextView otherShareButton;

    /**
     * These fields hold the fragment instances, but the tag lookup in the fragment manager, not
     * these fields, decides whether a fragment still has to be added.
     */
    public MyShareDevListFragment myShareFragment;
    public OtherShareDevListFragment otherShareFragment;

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_mananger);
        initViews();
        initListeners();
    }

    public final void showMyShareList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        if (myShareFragment == null) {
            myShareFragment = new MyShareDevListFragment();
        }

        // If no fragment is registered under the tag, the fragment is added, which leaves it
        // visible.
        if (fragmentManager.findFragmentByTag(MyShareDevListFragment.class.getName()) == null) {
            transaction.add(R.id.fl_share_manager_dev_list, myShareFragment, MyShareDevListFragment.class.getName());
            transaction.commit();
        } else if (!myShareFragment.isHidden()) {
            transaction.hide(myShareFragment);
            transaction.commit();
        }

        // Re-enabling the view marks this tab as not selected, so it can be tapped again.
        myShareButton.setEnabled(true);
    }

    public final void showOtherShareList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        if (otherShareFragment == null) {
            otherShareFragment = new OtherShareDevListFragment();
        }

        if (fragmentManager.findFragmentByTag(OtherShareDevListFragment.class.getName()) == null) {
            transaction.add(R.id.fl_share_manager_dev_list, otherShareFragment, OtherShareDevListFragment.class.getName());
            transaction.commit();
        } else if (!otherShareFragment.isHidden()) {
            transaction.hide(otherShareFragment);
            transaction.commit();
        }

        otherShareButton.setEnabled(true);
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        myShareButton.setOnClickListener(this);
        otherShareButton.setOnClickListener(this);
    }

    public final void initViews() {
        titleBar = findViewById(R.id.xb_share_manager);
        myShareButton = findViewById(R.id.tv_share_manager_my_share);
        otherShareButton = findViewById(R.id.tv_share_manager_other_share);

        // Opening the own-shares tab here sets myShareFragment before onRestart can ever read it.
        selectMyShareTab();
    }

    public final void selectMyShareTab() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        if (myShareFragment == null) {
            myShareFragment = new MyShareDevListFragment();
        }

        if (fragmentManager.findFragmentByTag(MyShareDevListFragment.class.getName()) == null) {
            transaction.add(R.id.fl_share_manager_dev_list, myShareFragment, MyShareDevListFragment.class.getName());
            transaction.commit();
        } else if (myShareFragment.isHidden()) {
            transaction.show(myShareFragment);
            transaction.commit();
        }

        // Disabling the view marks this tab as selected and blocks repeat taps on it.
        myShareButton.setEnabled(false);
    }

    public final void selectOtherShareTab() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        if (otherShareFragment == null) {
            otherShareFragment = new OtherShareDevListFragment();
        }

        if (fragmentManager.findFragmentByTag(OtherShareDevListFragment.class.getName()) == null) {
            transaction.add(R.id.fl_share_manager_dev_list, otherShareFragment, OtherShareDevListFragment.class.getName());
            transaction.commit();
        } else if (otherShareFragment.isHidden()) {
            transaction.show(otherShareFragment);
            transaction.commit();
        }

        otherShareButton.setEnabled(false);
    }

    @Override
    public void onStatusChange(int status) {
        // status is compared with the two tab view ids. For example, the first tap on the
        // other-shares tab adds that fragment, then showMyShareList finds the own-shares fragment
        // visible, hides it and re-enables its view.
        switch (status){
            // 点击我的分享
            case R.id.tv_share_manager_my_share:
                selectMyShareTab();
                showOtherShareList();
                break;
            case R.id.tv_share_manager_other_share:
                selectOtherShareTab();
                showMyShareList();
                break;
            default:
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Returns 0 without handling any SDK message.
        return 0;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // myShareFragment is set during afterCreate through initViews, so it is non-null here.
        // Shares may have changed in UserQueryActivity, so the list is reloaded.
        myShareFragment.refreshData();
    }
}
