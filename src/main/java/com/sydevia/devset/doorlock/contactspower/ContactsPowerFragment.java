/*
 * Keeps an editable copy of a door-lock user list for one credential kind, chosen by the "type"
 * argument, and records the user's deletions and renames until they are saved. setUsers fills the
 * users list with cloned beans and clears the change records. The item listener then moves deleted
 * rows into deleteUsers and renamed rows into modifyUsers, setting modified each time. The title
 * bar's right button sends listType and both lists to the hosting ContactsPowerActivity.
 * confirmExit checks modified to decide whether leaving needs a confirmation, and the adapter is
 * built over the users field and told of each change by position.
 */
package com.sydevia.devset.doorlock.contactspower;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.devset.alarmtype.DialogHelper;
import app.devset.alarmtype.ModifyDeviceNameDialog;
import app.doorlock.users.DoorLockUserAdapter;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.mobile.base.BaseFragment;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import java.util.ArrayList;
import java.util.List;

public class ContactsPowerFragment extends BaseFragment {
    public View rootView;
    public RecyclerView contactList;
    public ImageView emptyImage;
    public DoorLockUserAdapter adapter;
    public int listType;

    //当前用户列表
    public List<DoorLockAuthManageBean.UserListBean.UserBean> users = new ArrayList<>();

    //是否已经修改过
    public boolean modified = false;

    //删除的用户
    public List<DoorLockAuthManageBean.UserListBean.UserBean> deleteUsers = new ArrayList<>();

    //修改过名称的用户
    public List<DoorLockAuthManageBean.UserListBean.UserBean> modifyUsers = new ArrayList<>();

    //编辑名称dialog
    public ModifyDeviceNameDialog editDialog;

    /**
     * The type is stored in the bundle under "type" and read back into listType in onCreate. Values 0, 1
     * and 2 select the password, fingerprint and door card titles. Any other value leaves the
     * title and item prefix unset.
     */
    public static ContactsPowerFragment newInstance(int type){
        ContactsPowerFragment fra = new ContactsPowerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fra.setArguments(bundle);
        return fra;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.doorlock_contact_power_fra, container, false);
        // initViews switches on listType, so the argument must already have been read in onCreate.
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取列表类型
        listType = getArguments().getInt("type");

        // Each creation starts with no recorded changes and modified set to false.
        resetState();
    }

    public final void initViews(View root){
        XTitleBar title = root.findViewById(R.id.dev_set_title);
        title.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                activity.onBackPressed();
            }
        });
        title.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                saveChanges();
            }
        });
        //init list
        contactList = root.findViewById(R.id.cp_list);
        emptyImage = root.findViewById(R.id.empty_iv);
        contactList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is given the users field itself, the same list that setUsers and the delete
        // handler change, so rows loaded before the views existed are already in it.
        adapter = new DoorLockUserAdapter(users);
        contactList.setAdapter(adapter);
        adapter.setListener(itemListener);
        // The empty image is visible only while the list holds zero users; setUsers refreshes it
        // as well.
        emptyImage.setVisibility(users.size() == 0? View.VISIBLE: View.GONE);
        switch (listType){
            case 0:
                title.setTitleText(FunSDK.TS("Door_Lock_PassWord_Manage"));
                adapter.setTitlePrefix(FunSDK.TS("password"));
                break;
            case 1:
                title.setTitleText(FunSDK.TS("Fingerprint_Manage"));
                adapter.setTitlePrefix(FunSDK.TS("Fingerprint"));
                break;
            case 2:
                title.setTitleText(FunSDK.TS("Door_Card_Manage"));
                adapter.setTitlePrefix(FunSDK.TS("Door_Card"));
                break;
        }
        adapter.setSwipeEnabled(false);
    }

    /**
     * Returns true after showing a confirmation dialog when edits are unsaved; its confirm button
     * pops the parent fragment manager's back stack. Returns false without a dialog when nothing
     * was modified, which leaves the exit to the caller.
     */
    public boolean confirmExit(){
        if (modified){
            DialogHelper.showDismissingConfirmDialog(activity, FunSDK.TS("save_tip"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getParentFragmentManager().popBackStack();
                        }
                    }, null);
            return true;
        }
        return false;
    }

    /**
     * 点击保存按钮
     */
    public final void saveChanges(){
        ((ContactsPowerActivity)activity).saveAuthUsers(listType, deleteUsers, modifyUsers);
    }

    /**
     * Clears only the change records; users itself is left as it is, so the list on screen does
     * not change.
     */
    public final void resetState(){
        modified = false;
        modifyUsers.clear();
        deleteUsers.clear();
    }

    /**
     * Stores each bean's clone() rather than the bean itself and drops any recorded edits, so
     * loading new data discards unsaved changes. The null checks let this run before
     * createContentView has built the adapter and the empty image.
     */
    public void setUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> originList){
        users.clear();
        for (int i = 0; i < originList.size(); i++){
            users.add(originList.get(i).clone());
        }
        resetState();
        if (adapter != null){
            adapter.setUsers(users);
        }

        if (emptyImage != null) {
            emptyImage.setVisibility(users.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Installed on the adapter in initViews; the positions it receives index into users.
     */
    public DoorLockUserAdapter.OnItemActionListener itemListener = new DoorLockUserAdapter.OnItemActionListener() {
        /***
         * 点击删除成员按钮
         */
        @Override
        public void onDeleteClick(View parent, int position) {
            modified = true;
            // The bean is recorded before removal because afterwards the same position names the
            // next bean. With users [A, B, C] and position 1, deleteUsers gains B, users becomes
            // [A, C], and row 1 is reported removed.
            deleteUsers.add(users.get(position));
            users.remove(position);
            adapter.notifyItemRemoved(position);
        }

        /**
         * 点击item
         */
        @Override
        public void onItemClick(View parent, int position) {
            // The dialog opens prefilled with the row's current nickname, under a title joined
            // from two translated strings.
            editDialog = new ModifyDeviceNameDialog(activity, users.get(position).NickName, FunSDK.TS("general_modify") + FunSDK.TS("Name"));
            editDialog.setHint("");
            editDialog.setCallback(new ModifyDeviceNameDialog.NameConfirmListener() {
                /***
                 * 更改名称
                 */
                @Override
                public void onConfirm(String name) {
                    // An empty or null name changes nothing and does not mark the list modified.
                    if (!TextUtils.isEmpty(name)) {
                        String cutName = StringUtils.getWholeText(name, 20);
                        modified = true;
                        users.get(position).NickName = cutName;
                        adapter.notifyItemChanged(position);
                        // The bean added is the same object held in users, so it carries the new
                        // nickname into saveChanges.
                        modifyUsers.add(users.get(position));
                    }
                }
            });
            editDialog.show();
        }

        @Override
        public void onItemLongClick(View parent, int position) {
        }
    };

}
