/*
 * Shows a verification-code entry screen for one account and checks the typed code through a
 * CodeCheckPresenter, which reports back through onResetCodeChecked. The account and the
 * phone-or-email mode come from setAccountInfo, and isResetPassword decides which presenter check
 * the confirm button runs. startResendTimer owns the shared presenter and countDownTimer fields,
 * replacing both each time it runs, and starts a two-minute lock on resending. createContentView,
 * and setAccountInfo once the fragment is added, call it. Resend, cancel and the end-of-countdown
 * dialog all hand control back through callback.showLoading.
 */
package com.sydevia.activity.account.forget.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.dialog.LoadingDialog;
import app.register.reset.view.CodeCheckView;
import app.register.reset.view.AccountLoginView;
import app.register.reset.presenter.CodeCheckPresenter;
import app.devset.alarmtype.DialogHelper;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.PasswordView;

public class ForgetSetVerificationFragment extends BaseFragment implements CodeCheckView {
    public TextView resendText;
    public TextView sendToTip;
    public PasswordView codeView;
    public Button sureButton;
    public AccountLoginView callback;
    public String accountName;
    public CodeCheckPresenter presenter;
    public CountDownTimer countDownTimer;
    /**
     * When true, submitting runs checkPhoneCode; when false, checkEmailCode.
     */
    public boolean isResetPassword;

    public ForgetSetVerificationFragment(AccountLoginView callback) {
        this.callback = callback;
    }

    /**
     * An account that StringUtils.isStringNULL rejects is ignored, so the earlier account and mode
     * stay. Before the fragment is added, the values are only stored, and createContentView later
     * starts the countdown with them.
     */
    public void setAccountInfo(String accountName, boolean isResetPassword) {
        if (StringUtils.isStringNULL(accountName)) {
            return;
        }
        this.isResetPassword = isResetPassword;
        this.accountName = accountName;
        if (isAdded()) {
            startResendTimer();
        }
    }

    /**
     * The countdown is cancelled first, so its tick and finish callbacks cannot touch views after
     * destruction. The presenter being released is the last one startResendTimer created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        presenter.release();
    }

    /**
     * Hiding cancels and drops the countdown, hides the resend text and clears the code. Showing
     * the fragment again restarts nothing until setAccountInfo is called while the fragment is
     * added.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            resendText.setVisibility(View.GONE);
            codeView.setPassword("");
        }
    }

    /**
     * The loading dialog opened by the confirm click is dismissed on every result. Only
     * accountExist true forwards both the returned account and the stored accountName to the
     * callback.
     */
    @Override
    public void onResetCodeChecked(String account, boolean accountExist) {
        LoadingDialog.getInstance(getContext()).dismissQuietly();
        if (accountExist) {
            callback.showLoginError(account, accountName);
        }
    }

    /**
     * findViews must run before setListeners and startResendTimer, because both read the view
     * fields it fills.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forget_set_verification, null);
        findViews();
        setListeners();
        startResendTimer();
        return rootView;
    }

    /**
     * Each call releases and replaces the presenter, replaces the timer and resets the field. The
     * confirm button stays disabled until the code view reports a match.
     */
    public final void startResendTimer() {
        // The previous presenter is released before a new one is made, so only one presenter is
        // live and onDestroy releases the current one.
        if (presenter != null) {
            presenter.release();
        }
        presenter = new CodeCheckPresenter(this);
        sendToTip.setText(FunSDK.TS("RegCode_Send_To") + accountName);
        // Cancelling the old countdown keeps an earlier timer from still rewriting resendText or
        // firing its own onFinish dialog.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Resending is blocked for two minutes
        countDownTimer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String template = FunSDK.TS("TR_After_Time_Try_Again");
                // Integer division truncates the remaining time, so 119,400 ms left shows as 119
                // seconds in the template.
                String timeText = String.format(template, millisUntilFinished / 1000);
                resendText.setText(timeText);
            }

            @Override
            public void onFinish() {
                resendText.setText(FunSDK.TS("TR_Send_Verification_Again"));
                resendText.setEnabled(true);
                // After the full 120 s, resending is re-enabled and a dialog appears. Its confirm
                // action calls callback.showLoading, the same call the resend text makes.
                DialogHelper.showDismissingConfirmDialog(getContext(),
                        FunSDK.TS("TR_Not_Received_Code_Tip"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callback.showLoading();
                            }
                        },
                        null);
            }
        };
        countDownTimer.start();
        // Each restart returns the screen to its starting state: confirm off, resend shown but
        // disabled, and the code field focused and empty.
        sureButton.setEnabled(false);
        resendText.setVisibility(View.VISIBLE);
        resendText.setEnabled(false);
        codeView.requestFocus();
        codeView.setPassword("");
        // The keyboard is requested 500 ms after focus is set, not in the same pass.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                codeView.showKeyboard();
            }
        }, 500);
    }

    public final void setListeners() {
        codeView.setPasswordListener(
                new PasswordView.PasswordListener() {
                    @Override
                    public void onPasswordCheck(String password, boolean matching) {
                        // While the code is being checked, confirm is enabled only when the code
                        // view reports a match.
                        sureButton.setEnabled(matching);
                    }

                    @Override
                    public void onPasswordChanged(String password) {

                    }

                    @Override
                    public void onPasswordComplete(String password, boolean matching) {
                        // A complete code enables confirm whatever the matching flag is. The
                        // delayed performClick runs the confirm listener below, so its empty check
                        // and phone-or-email choice still apply.
                        sureButton.setEnabled(true);
                        // Submit automatically once the whole code is entered
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sureButton.performClick();
                            }
                        }, 300);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling from the code view takes the same path as tapping the resend
                        // text.
                        callback.showLoading();
                    }
                }
        );
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeView.getPassword();
                // An empty code only shows a toast. Otherwise the loading dialog stays up until
                // onResetCodeChecked dismisses it.
                if (StringUtils.isStringNULL(code)) {
                    Toast.makeText(getContext(), FunSDK.TS("input_code"), Toast.LENGTH_SHORT).show();
                } else {
                    LoadingDialog.getInstance(getContext()).show();
                    if (isResetPassword) {
                        presenter.checkPhoneCode(accountName, code);
                    } else {
                        presenter.checkEmailCode(accountName, code);
                    }
                }
            }
        });
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.showLoading();
            }
        });
    }

    /**
     * rootView must already be inflated; every other method dereferences these four fields without
     * null checks.
     */
    public final void findViews() {
        resendText = rootView.findViewById(R.id.tv_after_try_again);
        sendToTip = rootView.findViewById(R.id.tv_send_to_tip);
        sureButton = rootView.findViewById(R.id.btn_sure_enter_code);
        codeView = rootView.findViewById(R.id.code_view);
    }
}
