/*
 * Hosts the step of binding an existing account, starting with a tip fragment that receives the
 * login type. From there it can switch to BindOtherAccountFragment, where credentials are entered.
 * That fragment calls bindAccount, which shows a loading dialog and starts SysBindingAccount.
 * OnFunSDKResult handles the reply: success returns RESULT_OK with action
 * "BindAccountSuccessfully", and errors go to the fragment or to a generic error display. Skipping
 * returns RESULT_OK with action "JumpOverBindAccount" instead, so the caller tells the outcomes
 * apart by the intent action.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.ui.dialog.LoadingDialog;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.fragment.BindOtherAccountTipFragment;

public class BindOtherAccount extends BaseActivity2 {

    /**
     * Both fragments are created once in afterCreate and reused whenever the screen switches
     * between them.
     */
    public BindOtherAccountFragment accountFragment;
    public BindOtherAccountTipFragment tipFragment;
    public XTitleBar titleBar;

    @Override
    public void onStatusChange(int status) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        getLocationHelper().dismissQuietly();

        if(msg.arg1 < 0) {
            // For this one error code the account fragment is asked first; if it returns true it
            // has already shown its own dialog, and the generic error is skipped.
            if (msg.arg1 == -604000 && accountFragment.handlePhoneNumberError()) {
                return 0;
            }

            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            return 0;

        }else{
            switch (msg.what) {
            // Only this result id is treated as a finished binding; any other successful result is
            // ignored.
            case 8504: {
                Intent intent = new Intent();
                intent.setAction("BindAccountSuccessfully");
                setResult(RESULT_OK, intent);
                finish();
            }break;
            default:
                break;
            }
        }
        return 0;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_bind_wechat);

        titleBar = findViewById(R.id.page_title);
        titleBar.setLeftClick(() -> {
            BindOtherAccount.this.goBack();
        });
        titleBar.setRightTvClick(() -> {
            BindOtherAccount.this.onSkipClick();
        });

        // The fragments must exist before OnFunSDKResult or onBackPressed use accountFragment,
        // which is why they are created here.
        accountFragment = new BindOtherAccountFragment();
        tipFragment = new BindOtherAccountTipFragment();

        Intent intent = getIntent();
        // If the launching intent has no Login_type, 5 is passed to the tip fragment.
        int loginType = intent.getIntExtra("Login_type", 5);
        Bundle bundle = new Bundle();
        bundle.putInt("Login_type", loginType);
        tipFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.add(R.id.fragment_content, tipFragment);
        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        transaction.commit();
    }

    private void goBack() {
        this.onBackPressed();
    }

    private void onSkipClick() {
        jumpOverBindAccount();
    }

    /**
     * The username arrives already encoded by the fragment; the SDK reply comes back later through
     * OnFunSDKResult.
     */
    public void bindAccount(String username, String password) {
        LoadingDialog.getInstance(this).show();
        FunSDK.SysBindingAccount(obtainSdkHandle(), username, password, 0);
    }

    public void jumpOverBindAccount() {
        Intent intent = new Intent();
        intent.setAction("JumpOverBindAccount");
        setResult(RESULT_OK, intent);
        finish();
    }

    public void showAccountFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_in);
        transaction.replace(R.id.fragment_content, accountFragment);

        transaction.commit();
    }

    public void showTipFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        transaction.replace(R.id.fragment_content, tipFragment);

        transaction.commit();
    }

    /**
     * Any request code counts here. A RESULT_OK reply with data switches to the credential form
     * and hands it the returned username and password.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (data != null) {
                String username = data.getStringExtra("username");
                String password = data.getStringExtra("password");

                // The replace is committed asynchronously, so the credentials set on the next line
                // are already stored when the fragment's onResume fills them in and submits.
                showAccountFragment();
                accountFragment.setPendingCredentials(username, password);
            } else {
                Log.i(this.getClass().getSimpleName(), "onActivityResult  data  is null");
            }
        }
    }

    /**
     * Back from the credential form clears its fields and returns to the tip fragment; only back
     * from the tip screen closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (accountFragment.isVisible()) {
            accountFragment.clearInputs();
            showTipFragment();
        } else {
            finish();
        }
    }
}
