/*
 * Password and permission screen for a device, built on WakeUpBaseActivity, which calls
 * prepareWake to inflate the layout and wire the two rows. One row opens password management and
 * the other opens contacts. The contacts row is shown only for a privileged login when the
 * SUPPORT_CONTACTS feature is on, and it is checked again whenever the activity restarts or
 * becomes visible.
 */
package com.sydevia.devset.idr;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import app.device.DeviceManager;
import app.wakeup.WakeUpBaseActivity;
import app.util.FeatureSwitch;

import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.devset.DevPsdManageActivity;
import com.sydevia.devset.idr.contacts.ContactsActivity;

public class PassAndPermActivity extends WakeUpBaseActivity
{
    public ListSelectItem changePasswordSet;
    public ListSelectItem contactsSet;
    public XTitleBar titleBar;

    @Override
    public boolean shouldFillScreen(boolean visible)
    {
        // The contacts row is hidden each time visibility turns visible, then rechecked.
        // Only updateContactsVisibility shows it again, and that method never hides it.
        if (visible && contactsSet != null)
        {
            contactsSet.setVisibility(View.GONE);
            this.updateContactsVisibility();
        }
        return super.shouldFillScreen(visible);
    }

    @Override
    public void prepareWake()
    {
        // findViews must run before updateContactsVisibility and bindListeners, because both
        // dereference the row fields it sets.
        this.setContentView(R.layout.idrset_pass_perm_act);
        this.findViews();
        this.updateContactsVisibility();
        this.bindListeners();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        // Rechecks the contacts row after returning from another screen, since login or feature
        // state may have changed while away.
        this.updateContactsVisibility();
    }

    public final void updateContactsVisibility()
    {
        // Both conditions must hold. Because this method never hides the row, a row already shown
        // stays visible unless shouldFillScreen resets it first.
        if (DeviceManager.getInstance().isPrivilegedLogin(this) &&
                FeatureSwitch.isSupported(this, "SUPPORT_CONTACTS"))
        {
            contactsSet.setVisibility(View.VISIBLE);
        }
    }

    public final void bindListeners()
    {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener()
        {
            @Override
            public void onLeftClick()
            {
                finish();
            }
        });

        contactsSet.setOnClickListener(this);
        changePasswordSet.setOnClickListener(this);

        contactsSet.setOnRightClick(rightClickListener);
        changePasswordSet.setOnRightClick(rightClickListener);
    }

    public final void findViews()
    {
        titleBar = findViewById(R.id.xb_pwd_manager);
        changePasswordSet = findViewById(R.id.change_password);
        contactsSet = findViewById(R.id.change_person);
    }

    /**
     * Sends a tap on a row's right-hand control to the row itself, so it ends in the same
     * onStatusChange handling as a tap on the row.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener()
    {
        @Override
        public void onRightClick(ListSelectItem item, View view)
        {
            item.performClick();
        }
    };

    @Override
    public int OnFunSDKResult(Message msg, MsgContent content)
    {
        return 0;
    }

    @Override
    public void onWakeFinished(boolean isWake)
    {

    }

    @Override
    public void onStatusChange(int id)
    {
        // Routes the two rows by view id; any other id is ignored.
        switch (id)
        {
            case R.id.change_person:
                startActivity(new Intent(this, ContactsActivity.class));
                break;
            case R.id.change_password:
                startActivity(new Intent(this, DevPsdManageActivity.class));
                break;
            default:
                break;
        }
    }

}
