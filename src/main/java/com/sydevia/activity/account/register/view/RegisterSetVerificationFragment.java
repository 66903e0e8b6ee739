/*
 * Screen where the user enters a verification code, reporting every outcome to the AccountView
 * given at construction. Each time its view is created, and each time setSendTo is called while
 * the fragment is attached, it restarts a two-minute countdown, clears the code and opens the
 * keyboard. A completed code enables the confirm button and clicks it automatically, which hands
 * the destination and code to the presenter. The resend link, the cancel action and the timeout
 * dialog all call presenter.showProgress. Hiding or pausing the visible fragment stops the timer
 * and clears the input.
 */
package com.sydevia.activity.account.register.view;

import android.os.Build;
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

import app.devset.alarmtype.DialogHelper;
import app.account.callback.AccountView;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.PasswordView;

/**
 * 输入验证码页面
 */
public class RegisterSetVerificationFragment extends BaseFragment {

    private TextView tryAgainView;
    private TextView sendToTipView;
    private Button confirmButton;
    private PasswordView passwordView;
    private CountDownTimer countDownTimer;
    private AccountView presenter;
    private String sendTo;

    public RegisterSetVerificationFragment(AccountView presenter) {
        this.presenter = presenter;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_set_verification, null);
        findViews();
        initListeners();
        // The countdown starts as soon as the view exists, using whatever sendTo holds at that
        // moment.
        startCountDown();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops later ticks from writing to views that no longer exist.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean isFresh) {
        super.onHiddenChanged(isFresh);
        // When the fragment is hidden, the timer stops and the code is cleared. Showing it again
        // does not restart the timer; a later setSendTo does that.
        if(isFresh){
            if(countDownTimer != null){
                countDownTimer.cancel();
                countDownTimer = null;
            }
            tryAgainView.setVisibility(View.GONE);
            passwordView.setPassword("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // From API 15, visibility is judged by isHidden plus the user-visible hint; on older
        // versions isVisible is used. Both branches perform the same reset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            if (!isHidden() && getUserVisibleHint()) {
                if(countDownTimer != null){
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                tryAgainView.setVisibility(View.GONE);
                passwordView.setPassword("");
            }
        }else {
            if (isVisible()) {
                if(countDownTimer != null){
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                tryAgainView.setVisibility(View.GONE);
                passwordView.setPassword("");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            if (!isHidden() && getUserVisibleHint()) {
            }
        }else {
            if (isVisible()) {
            }
        }
    }

    private void startCountDown(){
        sendToTipView.setText(FunSDK.TS("RegCode_Send_To")+sendTo);
        // Any earlier timer is cancelled so that only one countdown writes to tryAgainView.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        // 2 * 60 * 1000 gives 120000 ms with a tick every 1000 ms; onTick shows whole seconds
        // left, so 119999 ms displays as 119.
        countDownTimer = new CountDownTimer(2 * 60 * 1000, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                String curTime = String.format(FunSDK.TS("TR_After_Time_Try_Again"), millisUntilFinished/1000);
                tryAgainView.setText(curTime);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the resend link is enabled and a dialog offers to
                // resend; its confirm action calls showProgress.
                tryAgainView.setText(FunSDK.TS("TR_Send_Verification_Again"));
                tryAgainView.setEnabled(true);
                DialogHelper.showDismissingConfirmDialog(getContext(), FunSDK.TS("TR_Not_Received_Code_Tip"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.showProgress();
                    }
                }, null);
            }
        };
        countDownTimer.start();

        // 确认按钮禁用
        confirmButton.setEnabled(false);
        tryAgainView.setVisibility(View.VISIBLE);
        tryAgainView.setEnabled(false);
        passwordView.requestFocus();
        passwordView.setPassword("");

        // 延时弹出键盘
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordView.showKeyboard();
            }
        }, 500);

    }


    private void initListeners() {
        passwordView.setPasswordListener(new PasswordView.PasswordListener() {

            @Override
            public void onPasswordChanged(String str) {

            }

            @Override
            public void onPasswordComplete(String str, boolean isFull) {
                // A completed code enables confirm and clicks it, so it is submitted without a
                // tap.
                confirmButton.setEnabled(true);
                confirmButton.performClick();
            }

            @Override
            public void onCancel() {
                presenter.showProgress();
            }

            @Override
            public void onPasswordCheck(String input, boolean isFull) {
                // Confirm is enabled only while the code is full.
                confirmButton.setEnabled(isFull);
            }
        });
        // 确认按钮点击事件
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = passwordView.getPassword();
                // An empty code shows a toast and is not sent to the presenter.
                if (StringUtils.isStringNULL(code)){
                    Toast.makeText(getContext(), FunSDK.TS("input_code"), Toast.LENGTH_SHORT).show();
                } else {
                    presenter.showAccountDialog(sendTo, code);
                }
            }
        });

        tryAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showProgress();
            }
        });
    }

    private void findViews() {
        tryAgainView = rootView.findViewById(R.id.tv_after_try_again);
        sendToTipView = rootView.findViewById(R.id.tv_send_to_tip);
        confirmButton = rootView.findViewById(R.id.btn_sure_enter_code);
        passwordView = rootView.findViewById(R.id.code_view);
    }


    /**
     * 设置验证码发送目标
     * @param sendTo
     */
    public void setSendTo(String sendTo) {
        // A null or empty destination is ignored, keeping the previous value and the running
        // countdown.
        if (StringUtils.isStringNULL(sendTo)){
            return;
        }
        this.sendTo = sendTo;
        // Before the fragment is attached, the value is only stored; createContentView starts the
        // countdown with it later.
        if(isAdded()){
            startCountDown();
        }
    }
}
