/*
 * Hosts the forgot-password flow and swaps four fragments inside one container as the user moves
 * between steps. At startup it shows a location helper and creates a CountryLoadObserver.
 * setCountryVisible later closes that helper and decides whether phone entry is offered and which
 * entry screen opens first. The entry fragments call showAccount to reach verification, and
 * showLoginError moves on to the password screen. The step and usePhone fields record where the
 * user is, and goBack reads them so that both the title bar and the system back key go back one
 * step instead of always closing.
 */
package com.sydevia.activity.account.forget.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import app.ui.BaseActivity2;
import app.register.reset.presenter.CountryLoadObserver;
import app.register.reset.view.AccountLoginView;
import app.util.ContextUtil;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

public class ForgetPwdActivity extends BaseActivity2 implements AccountLoginView {
    public XTitleBar titleRL;
    public ButtonCheck emailButton, phoneButton;
    public ForgetByEmailFragment emailFragment;
    public ForgetByPhoneFragment phoneFragment;
    public ForgetSetVerificationFragment verificationFragment;
    public ForgetSetPasswordFragment passwordFragment;

    /**
     * 0 - choose phone or email
     * 1 - set username and verify
     * 2 - set password
     */
    public int step = 0;
    /**
     * True when the phone screen was the last entry screen shown; goBack and the verification and
     * password screens use it to choose phone or email handling.
     */
    public boolean usePhone;
    /**
     * Whether the phone option may be offered; showEmailFragment shows the switch-to-phone button
     * only when this is true.
     */
    public boolean phoneEnabled;

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_forget);
        initViews();
        bindListeners();
        initPresenter();
    }

    @Override
    public void setAutoLoginChecked(boolean state) {
        // Stored first because showEmailFragment reads phoneEnabled to decide whether to offer the
        // phone button.
        phoneEnabled = state;
        hidePhoneFragment();
        showEmailFragment();
    }

    @Override
    public void setCountryVisible(boolean visible) {
        // Closes the helper that initPresenter showed.
        getLocationHelper().dismissQuietly();
        phoneEnabled = visible;
        if (visible) {
            // When countries are available, ContextUtil.isPhoneFirst selects the phone screen;
            // otherwise the email screen opens with the phone button shown.
            if (ContextUtil.isPhoneFirst(this)) {
                switchToPhone();
            } else {
                setAutoLoginChecked(true);
            }
        } else {
            setAutoLoginChecked(false);
        }
    }

    @Override
    public void showLoading() {
        // Treated as a request to step back, the same as pressing back.
        goBack();
    }

    @Override
    public void showAccount(String account) {
        hidePhoneFragment();
        hideEmailFragment();
        showVerificationFragment(account);
    }

    @Override
    public void showLoginError(String account, String msg) {
        hideVerificationFragment();
        // The msg argument is forwarded as the code that the password fragment stores.
        showPasswordFragment(account, msg);
    }

    @Override
    public void onStatusChange(int status) {
        // Only the email switch button's id triggers anything; it re-shows the email screen and
        // keeps the current phoneEnabled.
        if (status == R.id.btn_turn_to_forget_by_email) {
            setAutoLoginChecked(phoneEnabled);
        }
    }

    public final void initPresenter() {
        getLocationHelper().show();
        new CountryLoadObserver(this);
    }

    public final void bindListeners() {
        emailButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override public boolean onButtonClick(ButtonCheck button, boolean value) {
                setAutoLoginChecked(phoneEnabled);
                return false;
            }
        });
        phoneButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override public boolean onButtonClick(ButtonCheck button, boolean value) {
                switchToPhone();
                return false;
            }
        });

        titleRL.setLeftTvClick(new XTitleBar.LeftClickListener() {
            @Override public void onLeftClick() { goBack(); }
        });
    }

    public final void goBack() {
        // For example, at step 2 back hides the password screen and returns to verification at
        // step 1. At step 1 it returns to whichever entry screen usePhone names. At step 0, or any
        // other value, the activity finishes.
        switch (step) {
            case 0:
                finish();
                break;
            case 1:
                hideVerificationFragment();
                if (usePhone) {
                    showPhoneFragment();
                } else {
                    showEmailFragment();
                }
                break;
            case 2:
                hidePasswordFragment();
                // The account is passed as null, so the verification fragment receives null
                // together with the current usePhone.
                showVerificationFragment(null);
                break;
            default:
                finish();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same step logic.
        goBack();
    }

    public final void initViews() {
        titleRL = findViewById(R.id.forget_page_title);
        emailButton = findViewById(R.id.btn_turn_to_forget_by_email);
        phoneButton = findViewById(R.id.btn_turn_to_forget_by_phone_num);
    }

    public final void showEmailFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        // Each fragment is created once and reused; the class-name tag shows whether the manager
        // already holds it.
        if (emailFragment == null) emailFragment = new ForgetByEmailFragment(this);
        if (fm.findFragmentByTag(ForgetByEmailFragment.class.getName()) == null) {
            ft.add(R.id.fl_forget_content, emailFragment, ForgetByEmailFragment.class.getName());
            // commitAllowingStateLoss lets the change go through even after the activity state has
            // been saved, where a plain commit would throw.
            ft.commitAllowingStateLoss();
        } else {
            // A fragment that is already visible needs no transaction, so nothing is committed.
            if (emailFragment.isHidden()) {
                ft.show(emailFragment);
                ft.commitAllowingStateLoss();
            }
        }
        setViewVisibility(R.id.rl_turn_to_other_forget, View.VISIBLE);
        emailButton.setVisibility(View.GONE);
        emailButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.quick_right_out));
        if (phoneEnabled) {
            phoneButton.setVisibility(View.VISIBLE);
            phoneButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.quick_left_in));
        } else {
            phoneButton.setVisibility(View.GONE);
        }
        // Setting step 0 means back from an entry screen finishes the activity.
        step = 0;
        usePhone = false;
        titleRL.setLeftTitleText("");
    }

    public final void hideEmailFragment() {
        if (emailFragment == null) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        // Only a visible fragment is hidden; a fragment that was never created returns early
        // above.
        if (!emailFragment.isHidden()) {
            ft.hide(emailFragment);ft.commitAllowingStateLoss();
        }
    }

    public final void showPhoneFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if (phoneFragment == null) phoneFragment = new ForgetByPhoneFragment(this);
        if (fm.findFragmentByTag(ForgetByPhoneFragment.class.getName()) == null) {
            ft.add(R.id.fl_forget_content, phoneFragment, ForgetByPhoneFragment.class.getName());
            ft.commitAllowingStateLoss();
        } else {
            if (phoneFragment.isHidden()) {
                ft.show(phoneFragment);
                ft.commitAllowingStateLoss();
            }
        }
        setViewVisibility(R.id.rl_turn_to_other_forget, View.VISIBLE);
        emailButton.setVisibility(View.VISIBLE);
        emailButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.quick_right_in));
        phoneButton.setVisibility(View.GONE);
        phoneButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.quick_left_out));
        step = 0;
        usePhone = true;
        titleRL.setLeftTitleText("");
    }

    public final void hidePhoneFragment() {
        if (phoneFragment == null) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out);
        if (!phoneFragment.isHidden()) {
            ft.hide(phoneFragment);ft.commitAllowingStateLoss();
        }
    }

    public final void showVerificationFragment(String account) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if (verificationFragment == null) verificationFragment = new ForgetSetVerificationFragment(this);
        if (fm.findFragmentByTag(ForgetSetVerificationFragment.class.getName()) == null) {
            ft.add(R.id.fl_forget_content, verificationFragment, ForgetSetVerificationFragment.class.getName());
            ft.commitAllowingStateLoss();
        } else {
            if (verificationFragment.isHidden()) {
                ft.show(verificationFragment);
                ft.commitAllowingStateLoss();
            }
        }
        // The commit runs later, so on first display this call reaches a fragment that is not yet
        // attached.
        verificationFragment.setAccountInfo(account, usePhone);
        // The email/phone switch row is hidden while verifying or resetting.
        setViewVisibility(R.id.rl_turn_to_other_forget, View.GONE);
        step = 1;
        // The title's left text names the kind of contact being verified.
        titleRL.setLeftTitleText(FunSDK.TS(usePhone ? "TR_PhoneNum" : "TR_Email"));
    }

    public final void hideVerificationFragment() {
        if (verificationFragment == null) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if (!verificationFragment.isHidden()) {
            ft.hide(verificationFragment);ft.commitAllowingStateLoss();
        }
    }

    public final void showPasswordFragment(String account, String code) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if (passwordFragment == null) passwordFragment = new ForgetSetPasswordFragment(this);
        if (fm.findFragmentByTag(ForgetSetPasswordFragment.class.getName()) == null) {
            ft.add(R.id.fl_forget_content, passwordFragment, ForgetSetPasswordFragment.class.getName());
            ft.commitAllowingStateLoss();
        } else {
            if (passwordFragment.isHidden()) {
                ft.show(passwordFragment);
                ft.commitAllowingStateLoss();
            }
        }
        // On first display the fragment is not attached yet, so setResetInfo only stores the
        // values and createContentView applies them; later calls reinitialize it directly.
        passwordFragment.setResetInfo(account, code, usePhone);
        step = 2;
        titleRL.setLeftTitleText(FunSDK.TS("TR_Verification_Code"));
    }

    public final void hidePasswordFragment() {
        if (passwordFragment == null) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if (!passwordFragment.isHidden()) {
            ft.hide(passwordFragment);ft.commitAllowingStateLoss();
        }
    }

    public void switchToPhone() {
        // Hides the email screen before showing the phone screen so that only one entry fragment
        // is visible.
        hideEmailFragment();
        showPhoneFragment();
    }

    /**
     * Returns 0 without handling any SDK message.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) { return 0; }
    @Override public Context getContext() { return this; }
}
