/*
 * Edits whether one lock user gets push messages. initLayout finds the views, then reads the user
 * from the launching intent. It copies the lock id, the user's open type, serial, user type and
 * push flag into a MessagePushAuthBean and binds that to the presenter. Tapping the switch passes
 * its state to the presenter, setSwitchChecked lets the presenter redraw it, and the title bar's
 * right text saves through the presenter under the device id.
 */
package com.sydevia.devset.doorlock.pushmanager;

import android.content.Intent;
import android.view.View;

import app.core.module.base.BaseActivity;
import app.core.module.devset.push.PushManagerEditPresenter;
import app.core.module.devset.push.PushManagerEditPresenterImpl;
import app.core.module.devset.push.PushManagerEditView;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.lib.sdk.bean.doorlock.MessagePushAuthBean;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

public class PushManagerEditActivity extends BaseActivity<PushManagerEditPresenter> implements
		PushManagerEditView {
	public ListSelectItem switchItem;

    @Override
    public void setSwitchChecked(boolean checked) {
        // Image value 1 is on and 0 is off, the same encoding the switch click reads back through
        // getRightValue.
        switchItem.setRightImage(checked ? 1 : 0);
    }

    @Override
	public void loadData(boolean silence) {
		
	}

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.doorlock_push_manager_edit_act);
		initViews();
		// loadUserInfo must come after initViews because it writes to switchItem.
		loadUserInfo();
	}

	@Override
    public PushManagerEditPresenter createPresenter() {
		return new PushManagerEditPresenterImpl(this, this);
	}

	public final void loadUserInfo() {
		Intent intent = getIntent();
        if (intent != null) {
			DoorLockAuthManageBean.UserListBean.UserBean userBean = (DoorLockAuthManageBean.UserListBean.UserBean) intent.getSerializableExtra("userInfo");
			String doorLockId = intent.getStringExtra("doorLockId");
			// With no user extra nothing is bound to the presenter, and the switch keeps its
			// layout state.
			if (userBean != null) {
				MessagePushAuthBean authBean = new MessagePushAuthBean();
				authBean.setDoorLockID(doorLockId);
				authBean.setDoorLockOpenType(userBean.getOpenDoorType());
				authBean.setDoorLockUserId(userBean.Serial);
				authBean.setDoorLockUserType(userBean.getDoorLockUserType());
				authBean.setMessagePushEnable(userBean.MessagePushEnable);
                presenter.bindUser(authBean);
                switchItem.setRightImage(authBean.isMessagePushEnable() ? 1 : 0);
			}
		}
	}
	
	public final void initViews() {
		XTitleBar titleBar = (XTitleBar) findViewById(R.id.doorlock_push_manager_edit_title);
	    titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});
	    titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
			@Override
			public void onRightClick() {
                presenter.save(getDeviceId2());
			}
		});
		
		switchItem = (ListSelectItem) findViewById(R.id.doorlock_push_msg_switch); 
		switchItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
			@Override
			public void onRightClick(ListSelectItem item, View view) {
				// Passes true only when the switch's right value is 1, the on state that
				// setRightImage uses.
				presenter.setMessagePushEnabled(switchItem.getRightValue() == 1);
			}
		});
	}
	

}
