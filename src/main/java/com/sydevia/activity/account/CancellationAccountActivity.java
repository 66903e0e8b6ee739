/*
 * Finishes cancelling the signed-in account once the user enters the verification code already
 * sent to them. The code's destination comes from the "code_info" extra and is shown in the
 * prompt; a FunSDK user id is registered for the page's lifetime and released in onDestroy.
 * Submitting asks for confirmation and then sends the code with SysCancellationAccount. When the
 * result arrives under id 5075 with a non-negative arg1, a dialog is shown whose button clears the
 * saved username and password, posts MessageEvent(3) and closes the page.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.base.util.ClickFilter;
import app.base.util.SharedPrefs;
import app.cloud.flow.PasswordStore;
import app.devset.alarmtype.DialogHelper;
import app.core.AppContext;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.data.MessageEvent;
import com.sydevia.widget.PasswordView;

public class CancellationAccountActivity extends BaseActivity2 implements IFunSDKResult {

    public XTitleBar titleBar;
    public BtnColorBK okButton;
    public PasswordView codeView;
    public TextView promptText;
    /**
     * Returned by FunSDK.RegUser in loadCodeInfo; it identifies this page in the cancellation call
     * and is released with UnRegUser in onDestroy.
     */
    public int requestId;
    /**
     * Destination the code was sent to, as passed in by the caller; an "@" in it selects the email
     * wording of the prompt.
     */
    public String codeInfo;

    /**
     * Wipes the stored username and saved password before broadcasting MessageEvent(3), so
     * anything reacting to the event sees no saved credentials.
     */
    private void logoutAndExit(final View view) {
        SharedPrefs.getInstance(this).putString("user_username", "");
        PasswordStore.getInstance(this).saveAccountPassword(this, "");
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(3));
        this.finish();
    }

    @Override
    public int OnFunSDKResult(final Message message, final MsgContent msgContent) {
        // The wait dialog is dismissed for every result, but only id 5075 is acted on.
        AppContext.dismissWait();
        if (message.what == 5075) {
            if (message.arg1 >= 0) {
                DialogHelper.showSimpleConfirmDialog(this, FunSDK.TS("Cancel_Account_Success"), view -> logoutAndExit(view));
            } else {
                ErrorCodeHelper.getInstance().showError(message.what, message.arg1, msgContent.str, false);
            }
        }
        return 0;
    }

    @Override
    public void afterCreate(final Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_cancellation_account);
        this.initViews();
        this.loadCodeInfo();
    }

    public final void loadCodeInfo() {
        final Intent intent;
        if ((intent = this.getIntent()) != null) {
            this.codeInfo = intent.getStringExtra("code_info");
        } else {
            this.finish();
        }
        // Registration happens even when there is no intent and finish() has been requested, so
        // onDestroy always has an id to release.
        this.requestId = FunSDK.RegUser(this);
        if (this.codeInfo != null && this.codeInfo.contains("@")) {
            this.promptText.setText(FunSDK.TS("Code_Send_To_Email") + this.codeInfo);
        } else {
            this.promptText.setText(FunSDK.TS("Code_Send_To_Mobile_No") + this.codeInfo);
        }
    }

    public final void initViews() {
        (this.titleBar = (XTitleBar)this.findViewById(R.id.cancel_account_title)).setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                CancellationAccountActivity.this.finish();
            }
        });
        this.okButton = (BtnColorBK)this.findViewById(R.id.cancellation_ok_btn);
        this.codeView = (PasswordView)this.findViewById(R.id.code_view);
        this.promptText = (TextView)this.findViewById(R.id.input_code_prompt);
        this.okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        // Repeated fast taps on the same view id are dropped, so the confirmation dialog does not
        // stack.
        if (ClickFilter.getInstance().isFastClick(view.getId())) {
            return;
        }
        if (view.getId() == R.id.cancellation_ok_btn) {
            final String password = this.codeView.getPassword();
            if (StringUtils.isStringNULL(password)) {
                Toast.makeText(this, FunSDK.TS("input_code"), Toast.LENGTH_SHORT).show();
            }
            else {
                // The code is captured before the dialog opens; the cancellation request goes out
                // only after the user confirms the warning that all devices will be deleted.
                DialogHelper.showSimpleConfirmDialog(this, FunSDK.TS("If_Cancel_Account_Than_Delete_All_Devices"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppContext.showWait();
                        FunSDK.SysCancellationAccount(requestId, password, 0);
                    }
                });
            }
        }
    }

    @Override
    public void onStatusChange(int id) {}

    @Override
    public void onDestroy() {
        // Releases the id from RegUser so the SDK no longer delivers results to this finished
        // page.
        FunSDK.UnRegUser(this.requestId);
        super.onDestroy();
    }
}
