/*
 * Final step of the reset: the user enters a new password twice beside a read-only contact field,
 * and the code from the earlier step is submitted through PwdResetPresenter. ForgetPwdActivity
 * passes the contact, code and channel through setResetInfo, and initPresenter applies them each
 * time the fragment is shown again. A successful reset shows a toast, disables submit and runs a
 * three-second countdown that then finishes the host activity; onDestroy cancels that timer.
 */
package com.sydevia.activity.account.forget.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.register.reset.presenter.PwdResetPresenter;
import app.register.reset.view.AccountLoginView;
import app.register.reset.view.PwdResetView;
import app.devset.alarmtype.DialogHelper;
import app.util.PasswordUtil;
import app.ui.dialog.LoadingDialog;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.ui.controls.XMEditText;
import com.ui.controls.XMPwdEditText;
import com.xmtech.anysee.pro.R;

public class ForgetSetPasswordFragment extends BaseFragment implements PwdResetView {
    public XMPwdEditText passwordEdit, confirmPasswordEdit;
    public XMEditText usernameEdit;
    public Button submitButton;

    public TextView countDownText;

    public PwdResetPresenter presenter;

    /**
     * Non-null only after a successful reset; cancelled in onDestroy.
     */
    public CountDownTimer countDownTimer;

    public ForgetSetPasswordFragment(AccountLoginView ForgetPWDFatherActivity) {
    }

    /**
     * Set by setResetInfo before the views exist; initPresenter shows the contact, and the click
     * handler submits the code with the new password.
     */
    public String contact, code;
    public boolean isPhone;

    public void setResetInfo(String contact, String code, boolean usePhone) {
        this.contact = contact;
        this.code = code;
        this.isPhone = usePhone;
        // Before the fragment is attached, createContentView calls initPresenter itself with the
        // stored values; calling it here at that point would reach the edit fields before
        // initViews has set them.
        if (isAdded()) initPresenter();
    }

    public final void startCountDown() {
        countDownText.setVisibility(View.VISIBLE);
        // Submit is disabled so no second reset can be sent while waiting to close.
        submitButton.setEnabled(false);
        // The label shows whole seconds left; for example, 2999 ms gives (int)(2999 / 1000) = 2.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(final long l) {
                Handler mainHandler = new Handler(Looper.getMainLooper());

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        countDownText.setText(String.valueOf((int) (l / 1000)));
                        countDownText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.countdown_anim));
                    }
                };
                // The label update and its animation are posted to the main looper.
                mainHandler.post(myRunnable);
            }

            @Override
            public void onFinish() {
                getActivity().finish();
            }
        }.start();
    }

    @Override
    public void onPasswordReset(boolean suc) {
        LoadingDialog.getInstance(getContext()).dismissQuietly();
        // On failure only the loading dialog is closed, and the form stays editable.
        if (suc) {
            Toast.makeText(getContext(), FunSDK.TS("Forget_input_pwd_alarm"), Toast.LENGTH_LONG).show();
            startCountDown();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onFinish from running after the fragment is destroyed.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forget_set_password, null);
        initViews();
        bindListeners();
        initPresenter();
        return rootView;
    }

    public final void initPresenter() {
        presenter = new PwdResetPresenter(this);
        // Both password fields are cleared on each run, so reopening this step discards any typed
        // passwords.
        confirmPasswordEdit.setEditText("");
        passwordEdit.setEditText("");
        usernameEdit.setEditText(contact);
        usernameEdit.setEditable(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindListeners() {
        passwordEdit.linkEditText(confirmPasswordEdit);
        confirmPasswordEdit.linkEditText(passwordEdit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newPassword =  passwordEdit.getEditText();
                String reNewPassword =  confirmPasswordEdit.getEditText();
                // Checks run in order: password rules, then the two entries must match, then the
                // password must differ from a non-empty contact. Any failure returns before
                // anything is sent.
                if (!PasswordUtil.validateLoginPassword(getContext(), newPassword, true))
                    return;
                if (!(StringUtils.contrast(newPassword, reNewPassword))) { // 两次密码不一致
                    DialogHelper.showFeedbackDialog(getActivity(), FunSDK.TS("pass_notsame"), false);
                    passwordEdit.setErrorState(true);
                    confirmPasswordEdit.setErrorState(true);
                    return;
                }
                if (!TextUtils.isEmpty(contact) && StringUtils.contrast(contact, newPassword)) {
                    DialogHelper.showFeedbackDialog(getActivity(), FunSDK.TS("pwd_same_username"), false);
                    passwordEdit.setErrorState(true);
                    confirmPasswordEdit.setErrorState(true);
                    return;
                }
                LoadingDialog.getInstance(getContext()).show();
                // The phone channel calls resetPwdByPhone and the email channel calls
                // changePwdByEmail, both with the stored code.
                if (isPhone)
                    presenter.resetPwdByPhone(code, newPassword);
                else
                    presenter.changePwdByEmail(code, newPassword);
            }
        });
    }

    public final void initViews() {
        passwordEdit = rootView.findViewById(R.id.et_reg_pwd);
        confirmPasswordEdit = rootView.findViewById(R.id.et_reg_pwd_sure);
        submitButton = rootView.findViewById(R.id.btn_sure_enter_code);
        countDownText = rootView.findViewById(R.id.tv_count_down);
        usernameEdit = rootView.findViewById(R.id.et_username);
    }
}
