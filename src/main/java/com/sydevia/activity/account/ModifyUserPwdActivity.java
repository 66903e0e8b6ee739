/*
 * Changes the account password. The username field is filled in and locked when a stored value
 * exists. checkInputs validates the fields in a fixed order and stops at the first failure,
 * showing a toast for most checks. A valid form is sent with SysEditPwdXM, and OnFunSDKResult
 * handles the reply: a negative arg1 shows the error, id 5013 saves the new password and offers a
 * dialog whose button shows a logout or unsubscribe message and posts MessageEvent(3), and id 5039
 * resends the edit request using the current field values.
 */
package com.sydevia.activity.account;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import app.device.DeviceManager;
import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.cloud.flow.PasswordStore;
import app.cloud.flow.PushLinkManager;
import app.devset.alarmtype.DialogHelper;
import app.util.NetState;
import app.util.PasswordUtil;
import app.ui.dialog.LoadingDialog;
import app.core.AppContext;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XMEditText;
import com.ui.controls.XMPwdEditText;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.data.MessageEvent;

public class ModifyUserPwdActivity extends BaseActivity2 {

    public XTitleBar titleBar;
    public BtnColorBK okButton;
    public XMEditText userNameInput;
    public XMPwdEditText oldPwdInput;
    public XMPwdEditText newPwdInput;
    public XMPwdEditText confirmPwdInput;
    /**
     * Created only when the success dialog's button is tapped; onDestroy dismisses it if it
     * exists.
     */
    public LoadingDialog userInfo;

    @Override
    public void onStatusChange(final int n) {
        if (n == R.id.modify_ok_btn) {
            this.submitNewPassword();
        }
    }

    @Override
    public int OnFunSDKResult(final Message message, final MsgContent msgContent) {
        AppContext.dismissWait();
        if (message.arg1 < 0) {
            ErrorCodeHelper.getInstance().showError(message.what, message.arg1, msgContent.str, false);
            return 0;
        }
        switch (message.what) {
            case 5013: {
                // The new password is read back from the field rather than from the submitted
                // value, so edits made while the request was running would be the ones saved.
                PasswordStore.getInstance(this).saveAccountPassword(this, newPwdInput.getEditText());
                Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_LONG).show();
                DialogHelper.showSimpleConfirmDialog(this, FunSDK.TS("TR_Modify_Account_Pwd_S_And_Login"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        userInfo = LoadingDialog.create(ModifyUserPwdActivity.this);
                        // Picks the message wording based on whether the push service is running;
                        // either way MessageEvent(3) is posted next.
                        if (PushLinkManager.isPushServiceRunning(ModifyUserPwdActivity.this)) {
                            userInfo.showMessage(FunSDK.TS("TR_Unsubsribe"));
                        } else {
                            userInfo.showMessage(FunSDK.TS("TR_Logout"));
                        }
                        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(3));
                    }
                });
                break;
            }
            case 5039: {
                // Issues the same edit request as submitNewPassword, with the fields read again
                // and without re-running checkInputs.
                FunSDK.SysEditPwdXM(this.obtainSdkHandle(), userNameInput.getEditText(), oldPwdInput.getEditText(), newPwdInput.getEditText(), 0);
                break;
            }
        }
        return 0;
    }

    @Override
    public void afterCreate(final Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_modify_user_password);
        this.initViews();
        this.loadSavedUsername();
    }

    /**
     * Checks run in order and stop at the first failure. Example: old "abc123" and new "abc123"
     * pass the empty and rule checks, differ from the username, and are rejected at the
     * old-versus-new comparison with edit_pwd_error6.
     */
    public final boolean checkInputs() {
        if (StringUtils.isStringNULL(userNameInput.getEditText())) {
            Toast.makeText(this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isStringNULL(oldPwdInput.getEditText())) {
            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isStringNULL(newPwdInput.getEditText())) {
            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Any message for a password that fails the rule comes from PasswordUtil; nothing is shown
        // here.
        if (!PasswordUtil.validateLoginPassword(this, newPwdInput.getEditText(), true)) {
            return false;
        }
        if (StringUtils.contrast(userNameInput.getEditText(), newPwdInput.getEditText())) {
            Toast.makeText(this, FunSDK.TS("edit_pwd_error7"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.contrast(oldPwdInput.getEditText(), newPwdInput.getEditText())) {
            Toast.makeText(this, FunSDK.TS("edit_pwd_error6"), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Only a mismatch marks both password fields in the error state. The network check is
        // last, so every field problem is reported even when offline.
        if (!StringUtils.contrast(newPwdInput.getEditText(), confirmPwdInput.getEditText())) {
            Toast.makeText(this, FunSDK.TS("register_pass_notsame"), Toast.LENGTH_SHORT).show();
            this.confirmPwdInput.setErrorState(true);
            this.newPwdInput.setErrorState(true);
            return false;
        }
        if (NetState.getNetType(this) == 0) {
            Toast.makeText(this.getApplicationContext(), FunSDK.TS("net_disabled"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The value from DeviceManager.getPassword() fills the username field and locks it when
     * non-empty; otherwise the user types the name.
     */
    public void loadSavedUsername() {
        final String userName = DeviceManager.getInstance().getPassword();
        if (!StringUtils.isStringNULL(userName)) {
            this.userNameInput.setEditText(userName);
            this.userNameInput.setEditable(false);
        }
    }

    public void initViews() {
        this.titleBar = (XTitleBar)this.findViewById(R.id.title_layout);
        this.titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                ModifyUserPwdActivity.this.finish();
            }
        });
        this.okButton = (BtnColorBK)this.findViewById(R.id.modify_ok_btn);
        this.okButton.setOnClickListener(this);
        userNameInput = (XMEditText)this.findViewById(R.id.et_username);
        oldPwdInput = (XMPwdEditText)this.findViewById(R.id.et_modify_old_pwd);
        newPwdInput = (XMPwdEditText)this.findViewById(R.id.et_modify_new_pwd);
        (this.confirmPwdInput = (XMPwdEditText)this.findViewById(R.id.et_modify_sure_pwd)).setLinkedEditText(newPwdInput);
        newPwdInput.setLinkedEditText(confirmPwdInput);
    }

    /**
     * Validation runs first, so no request or loading dialog appears for a bad form. The loading
     * dialog is made non-cancelable while the request is in flight.
     */
    public final void submitNewPassword() {
        if (!checkInputs()) return;
        final String userName = userNameInput.getEditText();
        final String oldPassword = oldPwdInput.getEditText();
        final String newPassword = newPwdInput.getEditText();
        FunSDK.SysEditPwdXM(this.obtainSdkHandle(), userName, oldPassword, newPassword, 0);
        this.getLocationHelper().show();
        this.getLocationHelper().setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // userInfo is only set after a successful change, hence the null check before dismissing
        // it.
        if (userInfo != null) {
            this.userInfo.dismissQuietly();
        }
    }

}
