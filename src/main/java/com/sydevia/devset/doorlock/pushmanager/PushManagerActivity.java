/*
 * Shows the door lock's users in a list and opens an editor for the one tapped. initLayout builds
 * the title bar, the list and the adapter, then reads the device id. loadData and an editor
 * returning RESULT_OK both ask the presenter for that id's users. The presenter hands them back
 * through showUsers. A tap sends the user, its list position and, when the presenter has an auth
 * bean, the lock id to PushManagerEditActivity with request code 0.
 */
package com.sydevia.devset.doorlock.pushmanager;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.core.module.base.BaseActivity;
import app.core.module.devset.push.PushManagerPresenter;
import app.core.module.devset.push.PushManagerPresenterImpl;
import app.core.module.devset.push.PushManagerView;
import app.core.module.devset.push.UserAdapter;

import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import java.util.List;

public class PushManagerActivity extends BaseActivity<PushManagerPresenter> implements PushManagerView,
		AdapterView.OnItemClickListener{
	public ListView userListView;
	public DoorLockAuthManageBean authManageBean;
	public UserAdapter userAdapter;
	public String devId;

    @Override
    public void showUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> list) {
        // The adapter exists only after initAdapter; users delivered before that are not shown.
        if (userAdapter != null){
            userAdapter.setUsers(list);
            userAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewClick(int id) {

    }

    @Override
	public void loadData(boolean silence) {
		presenter.loadUsers(devId);
	}

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.doorlock_push_manager_act); 
		initViews();
		// initViews must run first, because initAdapter attaches the adapter to userListView,
		// which initViews looks up.
		initAdapter();
		// loadData and the editor's return both reload the users under this id.
		devId = getDeviceId2();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code leaves the list as it is.
		if (resultCode == RESULT_OK){
			presenter.loadUsers(devId);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (userAdapter != null){
			DoorLockAuthManageBean.UserListBean.UserBean item = (DoorLockAuthManageBean.UserListBean.UserBean) userAdapter.getItem(position);
			Intent intent = new Intent(this, PushManagerEditActivity.class);
			intent.putExtra("userInfo", item);
			DoorLockAuthManageBean bean = presenter.getAuthManageBean();
			// Without an auth bean from the presenter the editor gets no lock id, and
			// getStringExtra there returns null.
			if (bean != null) {
				intent.putExtra("doorLockId", bean.DoorLockID);
			}
			intent.putExtra("itemId", position);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public PushManagerPresenter createPresenter() {
		return new PushManagerPresenterImpl(this);
	}

	public final void initAdapter() {
		authManageBean = new DoorLockAuthManageBean();
		// The adapter starts from a freshly made bean's user list, and showUsers replaces those
		// users later.
		userAdapter = new UserAdapter(this, authManageBean.getAllUserInfo());
		userListView.setAdapter(userAdapter);
	}
	
	public final void initViews() {
		XTitleBar titlelBar = (XTitleBar) findViewById(R.id.doorlock_push_manager_title);
		titlelBar.setLeftClick(new XTitleBar.LeftClickListener() {
			
			@Override
			public void onLeftClick() {
				finish();
			}
		});
		
		userListView = (ListView) findViewById(R.id.doorlock_push_mananger_lv);
		userListView.setOnItemClickListener(this);
		
	}

	@Override
	public int OnFunSDKResult(Message arg0, MsgContent arg1) {
		return 0;
	}

}
