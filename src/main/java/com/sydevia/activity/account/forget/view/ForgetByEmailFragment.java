/*
 * Collects an email address for a password reset and asks EmailCodePresenter to send a code to it.
 * createContentView inflates the layout, finds the views, binds the OK button and then creates the
 * presenter. A click validates the address, shows the shared loading dialog and starts the send.
 * The presenter reports back through onCodeSent, which hides the dialog and, on success, passes
 * the account to the AccountLoginView given to the constructor so that the flow can move to the
 * verification step.
 */
package com.sydevia.activity.account.forget.view;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.util.StringUtils2;
import app.register.reset.presenter.EmailCodePresenter;
import app.register.reset.view.AccountLoginView;
import app.register.reset.view.SendCodeView;
import app.devset.alarmtype.DialogHelper;
import app.ui.dialog.LoadingDialog;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XMEditText;
import com.xmtech.anysee.pro.R;

public class ForgetByEmailFragment extends BaseFragment implements SendCodeView {

    /**
     * Receives the account once a code is sent; only the constructor sets it.
     */
    public AccountLoginView callback;

    public ForgetByEmailFragment(AccountLoginView ForgetPWDFatherActivity) {
        callback = ForgetPWDFatherActivity;
    }

    public BtnColorBK okButton;
    public XMEditText emailEditText;
    public EmailCodePresenter presenter;

    @Override
    public void onCodeSent(String account, boolean suc) {
        // Dismissed on both outcomes because the click handler showed the dialog before sending;
        // on failure nothing else happens here.
        LoadingDialog.getInstance(getContext()).dismissQuietly();
        if (suc) {
            callback.showAccount(account);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forget_by_email, null);
        // The views must be found before the listeners are attached to them.
        initViews();
        bindListeners();
        initPresenter();
        return rootView;
    }

    public final void initPresenter() {
        presenter = new EmailCodePresenter(this);
    }

    public final void bindListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String email = emailEditText.getEditText();
                // An address that fails StringUtils2.isEmail never reaches the presenter; the user
                // sees a feedback dialog instead.
                if (StringUtils2.isEmail(email)) {
                    LoadingDialog.getInstance(getContext()).show();
                    presenter.sendEmailCode(email);
                } else
                    DialogHelper.showFeedbackDialog(getActivity(), FunSDK.TS("TR_Input_Correct_Email"), false);
            }
        });
    }

    public final void initViews() {
        okButton = rootView.findViewById(R.id.forget_ok_btn);
        emailEditText = rootView.findViewById(R.id.et_reg_email);
        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }
}
