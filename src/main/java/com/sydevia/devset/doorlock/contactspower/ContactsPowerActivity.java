/*
 * Lets the user manage door-lock users in three groups: passwords, fingerprints and door cards,
 * each shown in a ContactsPowerFragment of type 0, 1 or 2. loadData asks the presenter for the
 * users, and showUsers stores the three lists and enables the entries. Tapping an entry puts the
 * matching fragment into fragment_content on the back stack, together with its list. Saves go
 * through saveAuthUsers to the presenter, and onSaveFinished pops the fragment off again; a back
 * press first asks the visible fragment through confirmExit.
 */
package com.sydevia.devset.doorlock.contactspower;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.device.DeviceManager;
import app.ui.devset.base.BaseMvpActivity;
import app.doorlock.users.DoorLockUsersPresenter;
import app.doorlock.users.DoorLockUsersPresenterImpl;
import app.doorlock.users.DoorLockUsersView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import java.util.ArrayList;
import java.util.List;

public class ContactsPowerActivity extends BaseMvpActivity<DoorLockUsersPresenter> implements DoorLockUsersView {
    public ListSelectItem lockPwdItem;
    public ListSelectItem fingerItem;
    public ListSelectItem doorCardItem;

    /**
     * Created on first use in onViewClick and then reused; after a restart, onRestoreInstanceState
     * re-links them by tag.
     */
    public ContactsPowerFragment lockPwdFragment, fingerFragment, doorCardFragment;

    public String devId;

    /**
     * Start empty and are replaced whole by showUsers; each list is handed to the fragment of the
     * same group.
     */
    public List<DoorLockAuthManageBean.UserListBean.UserBean> pwdUsers = new ArrayList<>();
    public List<DoorLockAuthManageBean.UserListBean.UserBean> fingerUsers = new ArrayList<>();
    public List<DoorLockAuthManageBean.UserListBean.UserBean> cardUsers = new ArrayList<>();

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.doorlock_contact_power_act);

        devId = getDevId();
        DeviceManager.getInstance().getState();

        initViews();
    }

    @Override
    public void loadData(boolean supportDevEncry) {
        presenter.loadUsers(devId);
    }

    @Override
    public void onConnectResult(boolean isConnSuccess) {
        super.onConnectResult(isConnSuccess);
    }

    /**
     * Each click builds one transaction with slide animations and a back stack entry, so back
     * returns to the entry list. An unknown id still commits the transaction, which then changes
     * no fragment.
     */
    @Override
    public void onViewClick(int viewId) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out,
                R.anim.quick_right_in, R.anim.quick_right_out);
        transaction.addToBackStack(null);

        switch (viewId) {
            case R.id.lock_pwd:
                if (lockPwdFragment == null) {
                    // Fragments are created lazily with type 0, 1 or 2 and then reused. The tags
                    // given to replace must match the ones looked up in onRestoreInstanceState.
                    lockPwdFragment = ContactsPowerFragment.newInstance(0);
                }
                transaction.replace(R.id.fragment_content, lockPwdFragment, "LockPwd");
                transaction.commit();

                // The list is set after commit, which only schedules the transaction, so the
                // fragment has its users before it is shown.
                lockPwdFragment.setUsers(pwdUsers);
                break;
            case R.id.finger:
                if (fingerFragment == null) {
                    fingerFragment = ContactsPowerFragment.newInstance(1);
                }
                transaction.replace(R.id.fragment_content, fingerFragment, "Finger");
                transaction.commit();

                fingerFragment.setUsers(fingerUsers);
                break;
            case R.id.door_card:
                if (doorCardFragment == null) {
                    doorCardFragment = ContactsPowerFragment.newInstance(2);
                }
                transaction.replace(R.id.fragment_content, doorCardFragment, "DoorCard");
                transaction.commit();

                doorCardFragment.setUsers(cardUsers);
                break;
            default:
                transaction.commit();
                break;
        }
    }

    /**
     * When a fragment is shown in fragment_content, confirmExit decides: false lets the normal
     * back behaviour pop it, and true keeps it and leaves the prompt to the fragment. With no
     * fragment shown, back leaves the page.
     */
    @Override
    public void onBackPressed() {
        ContactsPowerFragment fragment = (ContactsPowerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_content);

        if (fragment != null && !fragment.isHidden()) {
            if (fragment.isAdded()) {
                if(!fragment.confirmExit()){
                    super.onBackPressed();
                }
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public DoorLockUsersPresenter createPresenter() {
        return new DoorLockUsersPresenterImpl(this);
    }

    public final void initViews() {
        ((XTitleBar) findViewById(R.id.dev_set_title)).setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        lockPwdItem = (ListSelectItem) findViewById(R.id.lock_pwd);
        fingerItem = (ListSelectItem) findViewById(R.id.finger);
        doorCardItem = (ListSelectItem) findViewById(R.id.door_card);

        // The entries stay disabled until showUsers has delivered the lists.
        lockPwdItem.setEnabled(false);
        fingerItem.setEnabled(false);
        doorCardItem.setEnabled(false);

        lockPwdItem.setOnClickListener(this);
        fingerItem.setOnClickListener(this);
        doorCardItem.setOnClickListener(this);

        lockPwdItem.setOnRightClick(onRightClickListener);
        fingerItem.setOnRightClick(onRightClickListener);
        doorCardItem.setOnRightClick(onRightClickListener);
    }

    /**
     * ListSelectItem右侧的点击转为整项的点击
     */
    public ListSelectItem.OnRightClickListener onRightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View view) {
            // A tap on the right side of an entry is forwarded as a click on the whole entry,
            // which runs the click listener set in initViews.
            item.performClick();
        }
    };

    @Override
    public void onSaveFinished(int result) {
        Toast.makeText(ContactsPowerActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        FragmentManager fm = getSupportFragmentManager();

        Fragment fragment = (ContactsPowerFragment) fm.findFragmentById(R.id.fragment_content);
        if (fragment != null && !fragment.isHidden()) {
            if (fragment.isAdded()) {
                fm.popBackStack();
            }
        }
    }

    @Override
    public void showUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> sharedPwdList,
                          List<DoorLockAuthManageBean.UserListBean.UserBean> sharedFingerList,
                          List<DoorLockAuthManageBean.UserListBean.UserBean> sharedCardList) {

        lockPwdItem.setEnabled(true);
        fingerItem.setEnabled(true);
        doorCardItem.setEnabled(true);

        // A null list leaves the group's current list in place.
        if (null != sharedPwdList) {
            pwdUsers = sharedPwdList;
        }
        if (null != sharedFingerList) {
            fingerUsers = sharedFingerList;
        }

        if (null != sharedCardList) {
            cardUsers = sharedCardList;
        }
    }

    /**
     * id is passed through to the presenter and to onSaveFinished. When both lists are empty, no
     * request is sent and the save is reported as finished at once; both lists must be non-null.
     */
    public void saveAuthUsers(int id, List<DoorLockAuthManageBean.UserListBean.UserBean> oldUser,
                          List<DoorLockAuthManageBean.UserListBean.UserBean> newUser){
        if(0 == oldUser.size() && 0 == newUser.size()){
            onSaveFinished(id);
        }else{
            presenter.saveUsers(devId, id, oldUser, newUser);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState != null) {// "内存重启"时调用
            //获取在Activity重建时恢复的Fragment
            lockPwdFragment = (ContactsPowerFragment) fm.findFragmentByTag("LockPwd");
            fingerFragment = (ContactsPowerFragment) fm.findFragmentByTag("Finger");
            doorCardFragment = (ContactsPowerFragment) fm.findFragmentByTag("DoorCard");
        }
        if (fm.findFragmentById(R.id.fragment_content) != null) {
            //移除当前显示的Fragment
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fm.findFragmentById(R.id.fragment_content));
            ft.commit();
        }
    }
}
