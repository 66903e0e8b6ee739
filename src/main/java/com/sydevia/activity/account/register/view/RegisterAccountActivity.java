/*
 * Hosts a registration flow in which email entry, phone entry and code verification fragments
 * share one container and are swapped by show and hide transactions. The step field records where
 * the user is: showEmailFragment and showPhoneFragment set 0, showVerificationFragment sets 1, and
 * isByPhone remembers which entry screen led to verification. afterCreate opens a loading dialog
 * and creates a CountryFlagPresenter, whose onFlagsLoaded reply picks the first screen and whether
 * the phone tab may appear. The fragments drive later moves through the AccountView methods:
 * showError opens verification, showProgress acts like back, and showAccountDialog opens
 * RegisterSetPwdActivity.
 */
package com.sydevia.activity.account.register.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.BaseActivity2;
import app.account.callback.AccountView;
import app.account.presenter.CountryFlagPresenter;
import app.util.ContextUtil;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

public class RegisterAccountActivity extends BaseActivity2 implements AccountView {
    public XTitleBar titleBar;
    public ButtonCheck emailTab;
    public ButtonCheck phoneTab;

    /**
     * 0 means an entry screen and 1 the verification screen. handleBack also handles 2, and it
     * treats any other value as 0.
     */
    public int step;
    /**
     * Read by the verification title and the RegisterSetPwdActivity extras, so it must match the
     * entry screen that sent the code.
     */
    public boolean isByPhone;
    public RegisterByEmailFragment emailFragment;
    public RegisterByPhoneFragment phoneFragment;
    public RegisterSetVerificationFragment verificationFragment;
    /**
     * Decides in showEmailFragment whether the phone tab is visible. It is set from onFlagsLoaded
     * and setAgreementChecked.
     */
    public boolean phoneOptionEnabled;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No SDK message is handled here; every result returns 0.
        return 0;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * A fragment asking for progress gets the same step-based back handling as the back key.
     */
    @Override
    public void showProgress() {
        handleBack();
    }

    /**
     * Called with the account a code was sent to: both entry fragments are hidden and verification
     * opens for that account.
     */
    @Override
    public void showError(String account) {
        hidePhoneFragment();
        hideEmailFragment();
        showVerificationFragment(account);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void showAccountDialog(String accountType, String deviceList) {
        // The two parameters travel as the "accountName" and "code" extras, and isByPhone tells
        // the next screen which registration path was used.
        Intent intent = new Intent(this, RegisterSetPwdActivity.class);
        intent.putExtra("accountName", accountType);
        intent.putExtra("code", deviceList);
        intent.putExtra("isRegisterByPhoneNum", isByPhone);
        startActivity(intent);
    }

    @Override
    public void setAgreementChecked(boolean accept) {
        // The flag is stored before showEmailFragment runs, because that method reads it to show
        // or hide the phone tab.
        phoneOptionEnabled = accept;
        hidePhoneFragment();
        showEmailFragment();
    }

    @Override
    public void onStatusChange(int id) {
        // Only the email tab id reacts, and it re-shows email entry with the current phone option.
        if (id == R.id.btn_turn_to_register_by_email) {
            setAgreementChecked(phoneOptionEnabled);
        }
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // Views are bound before listeners and before the presenter, whose flag result later
        // touches the tabs.
        setContentView(R.layout.activity_account_register);
        findViews();
        setClickListeners();
        initPresenter();
    }

    public final void handleBack() {
        // Example: on verification (step 1) after phone entry, back hides verification and shows
        // the phone screen, which sets step back to 0, so a second back finishes the activity.
        // Step 2 re-shows verification with a null account.
        switch (step) {
            default:
            case 0:
                finish();
                break;
            case 1:
                hideVerificationFragment();
                if (isByPhone) {
                    showPhoneFragment();
                } else {
                    showEmailFragment();
                }
                break;
            case 2:
                showVerificationFragment(null);
                break;
        }
    }

    public final void showEmailFragment() {
        // Shown fragments (email, phone, verification) follow one pattern. The fragment is created
        // once and reused, found in the manager by its class-name tag, added when missing, and
        // shown only when hidden. A transaction is committed only in those two cases.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if (emailFragment == null) {
            emailFragment = new RegisterByEmailFragment(this);
        }
        Fragment fragment = fragmentManager.findFragmentByTag(RegisterByEmailFragment.class.getName());
        if (fragment == null) {
            transaction.add(R.id.fl_register_content, emailFragment, RegisterByEmailFragment.class.getName());
            transaction.commit();
        } else {
            if (emailFragment.isHidden()) {
                transaction.show(emailFragment);
                transaction.commit();
            }
        }
        // The row for switching register type is visible on entry screens and hidden on
        // verification.
        setViewVisibility(R.id.rl_turn_to_other_register, View.VISIBLE);
        emailTab.setVisibility(View.GONE);
        emailTab.setAnimation(AnimationUtils.loadAnimation(this, R.anim.quick_right_out));
        // Example: after onFlagsLoaded(false), phoneOptionEnabled is false, so email entry appears
        // with no way to switch to phone.
        if (phoneOptionEnabled) {
            phoneTab.setVisibility(View.VISIBLE);
            phoneTab.setAnimation(AnimationUtils.loadAnimation(this, R.anim.quick_left_in));
        } else {
            phoneTab.setVisibility(View.GONE);
        }
        // Entering email entry resets the flow to step 0 and clears the by-phone mode and the left
        // title.
        step = 0;
        isByPhone = false;
        titleBar.setLeftTitleText("");
    }

    public final void showPhoneFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if (phoneFragment == null) {
            phoneFragment = new RegisterByPhoneFragment(this);
        }
        Fragment fragment = fragmentManager.findFragmentByTag(RegisterByPhoneFragment.class.getName());
        if (fragment == null) {
            transaction.add(R.id.fl_register_content, phoneFragment, RegisterByPhoneFragment.class.getName());
            transaction.commit();
        } else {
            if (phoneFragment.isHidden()) {
                transaction.show(phoneFragment);
                transaction.commit();
            }
        }
        setViewVisibility(R.id.rl_turn_to_other_register, View.VISIBLE);
        // On phone entry the email tab is offered instead, and the phone tab is hidden.
        emailTab.setVisibility(View.VISIBLE);
        emailTab.setAnimation(AnimationUtils.loadAnimation(this, R.anim.quick_right_in));
        phoneTab.setVisibility(View.GONE);
        phoneTab.setAnimation(AnimationUtils.loadAnimation(this, R.anim.quick_left_out));
        step = 0;
        isByPhone = true;
        titleBar.setLeftTitleText("");
    }

    public final void showVerificationFragment(String account) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if (verificationFragment == null) {
            verificationFragment = new RegisterSetVerificationFragment(this);
        }
        Fragment fragment = fragmentManager.findFragmentByTag(RegisterSetVerificationFragment.class.getName());
        if (fragment == null) {
            transaction.add(R.id.fl_register_content, verificationFragment, RegisterSetVerificationFragment.class.getName());
            transaction.commit();
        } else {
            if (verificationFragment.isHidden()) {
                transaction.show(verificationFragment);
                transaction.commit();
            }
        }
        // The account, which may be null when handleBack re-shows this screen, is passed on each
        // time this runs, even when the fragment was already visible.
        verificationFragment.setSendTo(account);
        setViewVisibility(R.id.rl_turn_to_other_register, View.GONE);
        step = 1;
        // The title depends on isByPhone, so callers must not change that flag between entry and
        // verification.
        titleBar.setLeftTitleText(FunSDK.TS(isByPhone ? "TR_PhoneNum" : "TR_Email"));
    }

    public final void hideEmailFragment() {
        // A fragment that was never created has nothing to hide. An already hidden one gets no
        // committed transaction.
        if (emailFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if (!emailFragment.isHidden()) {
            transaction.hide(emailFragment);
            transaction.commit();
        }
    }

    public final void hidePhoneFragment() {
        if (phoneFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out);
        if (!phoneFragment.isHidden()) {
            transaction.hide(phoneFragment);
            transaction.commit();
        }
    }

    public final void hideVerificationFragment() {
        if (verificationFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if (!verificationFragment.isHidden()) {
            transaction.hide(verificationFragment);
            transaction.commit();
        }
    }

    /**
     * Hiding email before showing phone leaves only one entry fragment visible.
     */
    public void switchToPhoneRegister() {
        hideEmailFragment();
        showPhoneFragment();
    }

    @Override
    public void onFlagsLoaded(boolean enabled) {
        // The loading dialog opened in initPresenter closes here.
        getLocationHelper().dismissQuietly();
        phoneOptionEnabled = enabled;
        // Three outcomes: enabled with a connection opens phone entry; enabled with no connection
        // opens email entry but keeps the phone tab; disabled opens email entry without the phone
        // tab.
        if (enabled) {
            if (ContextUtil.isNetworkConnected(this)) {
                switchToPhoneRegister();
            } else {
                setAgreementChecked(true);
            }
        } else {
            setAgreementChecked(false);
        }
    }

    public final void initPresenter() {
        getLocationHelper().show();
        // The presenter is not kept in a field. It reports through this activity, passed as the
        // callback.
        new CountryFlagPresenter(this);
    }

    public final void setClickListeners() {
        emailTab.setOnButtonClick(
                new ButtonCheck.OnButtonClickListener() {
                    @Override
                    public boolean onButtonClick(ButtonCheck v, boolean isChecked) {
                        // Tapping the email tab keeps the current phone option and hides phone
                        // entry before showing email entry.
                        setAgreementChecked(phoneOptionEnabled);
                        return false;
                    }
                }
        );
        phoneTab.setOnButtonClick(
                new ButtonCheck.OnButtonClickListener() {
                    @Override
                    public boolean onButtonClick(ButtonCheck v, boolean isChecked) {
                        switchToPhoneRegister();
                        return false;
                    }
                }
        );
        titleBar.setLeftTvClick(
                new XTitleBar.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        // The title's left text goes back one step, the same as the back key.
                        handleBack();
                    }
                }
        );
    }

    public final void findViews() {
        titleBar = findViewById(R.id.register_page_title);
        emailTab = findViewById(R.id.btn_turn_to_register_by_email);
        phoneTab = findViewById(R.id.btn_turn_to_register_by_phone_num);
    }
}
