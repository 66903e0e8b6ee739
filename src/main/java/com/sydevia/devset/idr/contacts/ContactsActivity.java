/*
 * Shows the device's contact list and lets the user pick one entry as the doorbell contact, then
 * saves that choice through the presenter. loadData asks the presenter for the contacts of the
 * current device. The presenter answers through showContacts, which builds the adapter. Row taps
 * toggle the selection and update the header row, and the save button sends the selected entry
 * back to the presenter. The presenter reports success through onSuccessfulSave, which closes the
 * screen. The modified flag is shared by the tap listener, the save callback and the back
 * handling.
 */
package com.sydevia.devset.idr.contacts;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.devset.alarmtype.DialogHelper;
import app.device.DeviceManager;
import app.base.util.SharedPrefs;
import app.main.devset.idr.IdrBaseActivity;
import device.contacts.ContactsAdapter;
import device.contacts.ContactsPageView;
import device.contacts.ContactsPresenter;
import device.contacts.ContactsView;
import device.contacts.DeviceUserInfo;

import com.lib.FunSDK;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import java.util.List;

public class ContactsActivity extends IdrBaseActivity<ContactsView> implements ContactsPageView {

    private RecyclerView contactsList;
    private ContactsAdapter adapter;
    /**
     * Set by any row tap, even one that only clears the selection, and cleared on a successful
     * save. While it is true, back asks for confirmation.
     */
    private boolean modified = false;
    private BtnColorBK saveButton;
    private ListSelectItem currentContact;
    /**
     * Account name read from shared preferences during initViews. showContacts may overwrite it
     * with the master entry's name. The header row shows it whenever no row is selected.
     */
    private String username;

    @Override
    public ContactsView createPresenter() {
        return new ContactsPresenter(this,this);
    }

    private void goBack() {
        onBackPressed();
    }

    @Override
    public void loadData(boolean isLogin) {
        presenter.loadContacts(getDevId());
    }

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.idrset_contacts_act);
        initViews();
    }

    private void initViews() {
        ((XTitleBar) findViewById(R.id.dev_set_title)).setLeftClick(()-> goBack());
        saveButton = (BtnColorBK) findViewById(R.id.modify_ok_btn);
        currentContact = (ListSelectItem) findViewById(R.id.current_contact);
        contactsList = (RecyclerView) findViewById(R.id.contacts_list);
        // The preference key depends on cloud login. An empty string is used when the key is
        // absent.
        if (DeviceManager.getInstance().isCloudLogin(this)) {
            username = SharedPrefs.getInstance(this).getString("user_sys_username_wechat","");
        }else {
            username = SharedPrefs.getInstance(this).getString("user_username","");
        }
        saveButton.setOnClickListener(view -> onSaveClick(view));
    }

    private void onSaveClick(View view) {
        save();
    }

    /**
     * A selected index of -1 means nothing was chosen, so the save counts as successful without
     * any presenter call. A null adapter means showContacts never ran, so only a failure message
     * is shown.
     */
    private void save() {
        if (adapter != null) {
            if (adapter.getSelectedIndex() == -1) {
                onSuccessfulSave();
            }else {
                DeviceUserInfo deviceUserInfo = adapter.getItems().get(adapter.getSelectedIndex());
                presenter.saveContact(getDevId(), deviceUserInfo);
            }
        } else {
            showError(null, null, FunSDK.TS("Save_Failed"));
        }
    }

    @Override
    public void onConnectResult(boolean isOn) {
        super.onConnectResult(isOn);
    }

    @Override
    public void showContacts(List<DeviceUserInfo> contacts) {
        //补上当前账号，并找出主账号
        if (!presenter.isContactsSupported(getDevId())) {
            // When the presenter reports no contacts support, an entry for the current account is
            // inserted at index 0. Its isMaster is false, so the search below can never pick it.
            // The first master entry found names the header and is then removed. Example: [A,
            // B(master)] becomes [self, A, B], B is found at 2 and removed, leaving [self, A] with
            // header B.
            DeviceUserInfo deviceUserInfo = new DeviceUserInfo();
            deviceUserInfo.userName = username;
            deviceUserInfo.userId = FunSDK.GetFunStrAttr(12);
            deviceUserInfo.isMaster= false;
            contacts.add(0, deviceUserInfo);
            int index = -1;
            for (int i = 0; i < contacts.size(); i++) {
                if (contacts.get(i).isMaster) {
                    index = i;
                    username = contacts.get(i).userName;
                    currentContact.setTitle(username);
                    break;
                }
            }
            // With no master the list is kept as built, including the inserted entry, and the case
            // is only logged.
            if (index == -1) {
                Log.e("contacts","更改联系人-->当前门铃没有主账号！sn = "+getDevId());
            }else {
                contacts.remove(index);
            }
        }else {
            currentContact.setTitle(username);
        }
        // Each call builds a fresh adapter, so any earlier selection is dropped.
        adapter = new ContactsAdapter(contacts);
        adapter.setItemClickListener(itemClickListener);
        contactsList.setLayoutManager(new LinearLayoutManager(this));
        contactsList.setAdapter(adapter);
    }

    private ContactsAdapter.OnItemClickListener itemClickListener = new ContactsAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (adapter != null) {
                modified = true;
                // Tapping the already selected row clears the selection. The header then falls
                // back to username.
                if (position == adapter.getSelectedIndex()) {
                    position = -1;
                }
                adapter.setSelectedIndex(position);
                if (position != -1) {
                    currentContact.setTitle(adapter.getItems().get(position).userName);
                }else {
                    currentContact.setTitle(username);
                }
            }
        }
    };

    @Override
    public void onSuccessfulSave() {
        modified = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onBackPressed() {
        if (modified) {
            // The confirm action finishes without saving. The second listener is null.
            DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
        }else {
            super.onBackPressed();
        }

    }
}
