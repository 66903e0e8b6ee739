/*
 * Takes an email address, checks its form with StringUtils2.isEmailValid, and asks an
 * EmailCodePresenter to send a code to it. A loading dialog covers the request. onEmailCodeResult
 * closes the dialog, and when exist is true it passes the email to the AccountView's showError. In
 * RegisterAccountActivity that call opens the verification step.
 */
package com.sydevia.activity.account.register.view;

import android.text.InputType;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.util.StringUtils2;
import app.ui.dialog.LoadingDialog;
import app.account.callback.AccountView;
import app.account.callback.EmailCodeCallback;
import app.account.presenter.EmailCodePresenter;
import app.devset.alarmtype.DialogHelper;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XMEditText;
import com.xmtech.anysee.pro.R;

public class RegisterByEmailFragment extends BaseFragment implements EmailCodeCallback {
    public XMEditText emailEdit;
    public BtnColorBK registerButton;
    public EmailCodePresenter presenter;
    public AccountView callback;

    public RegisterByEmailFragment(AccountView callback) {
        this.callback = callback;
    }

    /**
     * The dialog is dismissed on every reply, but only exist true moves the flow on. With false,
     * the user stays on this screen.
     */
    @Override
    public void onEmailCodeResult(String email, boolean exist) {
        LoadingDialog.getInstance(getContext()).dismissQuietly();
        if (exist) {
            callback.showError(email);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created only after the views and listeners are set up. The click
        // handler reads it, so it must exist before the first tap.
        rootView = inflater.inflate(R.layout.fragment_register_by_email, null);
        findViews();
        setClickListeners();
        initPresenter();
        return rootView;
    }

    public final void initPresenter() {
        presenter = new EmailCodePresenter(this);
    }

    public final void setClickListeners() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEdit.getEditText();
                // An address that fails the check never reaches the presenter. A feedback dialog
                // asks for a correct email instead.
                if (StringUtils2.isEmailValid(email)) {
                    LoadingDialog.getInstance(getContext()).show();
                    presenter.sendEmailCode(email);
                } else {
                    DialogHelper.showFeedbackDialog(getActivity(), FunSDK.TS("TR_Input_Correct_Email"), false);
                }
            }
        });
    }

    public final void findViews() {
        registerButton = rootView.findViewById(R.id.register_ok_btn);
        emailEdit = rootView.findViewById(R.id.et_reg_email);
        // 33 is InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS.
        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }
}
