/*
 * Lets the user choose a username and password to finish registering, using the account name and
 * code passed in the launching intent. afterCreate loads the layout, binds the views, attaches
 * listeners and then reads the intent and builds the presenter, so the views exist before initData
 * touches them. The next button checks the input locally and then asks the presenter to register
 * by phone or by email. The presenter answers through onRegisterResult, which sends the new
 * credentials to LoginPageActivity on success.
 */
package com.sydevia.activity.account.register.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import app.ui.BaseActivity2;
import app.base.util.SharedPrefs;
import app.ui.dialog.LoadingDialog;
import app.devset.alarmtype.DialogHelper;
import app.account.callback.RegisterCallback;
import app.account.presenter.RegisterPresenter;
import app.util.PasswordUtil;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.XMEditText;
import com.ui.controls.XMPwdEditText;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.account.LoginPageActivity;

public class RegisterSetPwdActivity extends BaseActivity2 implements RegisterCallback{

    private XTitleBar titleBar;

    private XMEditText usernameEdit;
    private XMPwdEditText pwdEdit;
    private XMPwdEditText pwdSureEdit;
    private Button nextButton;

    private String accountName;
    private String code;
    private boolean isRegisterByPhoneNum;
    private RegisterPresenter presenter;

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_register_set_password);
        findViews();
        // initListeners only attaches handlers, so it can run before initData creates the
        // presenter; the presenter is used only when the button is clicked later.
        initListeners();
        initData();
    }

    /**
     * 注册结果
     * @param success
     * @param errorId
     */
    @Override
    public void onRegisterResult(boolean success, int errorId){
        // The loading dialog shown on submit is closed on every result, success or failure.
        LoadingDialog.getInstance(this).dismissQuietly();

        if (success) {
            // 注册成功后，返回登录页面登录
            Toast.makeText(this, FunSDK.TS("Register_Success"), Toast.LENGTH_LONG).show();

            // 取出输入框里的用户名和密码，回传登录页面(LoginPageActivity)
            String username = usernameEdit.getEditText();
            // The credentials are read from the fields when the result arrives, so whatever the
            // fields hold at that moment is what gets passed on.
            String password = pwdEdit.getEditText();

            // 通过第三方登录后注册的账号需绑定，仅第三方登录的情况
            if(SharedPrefs.getInstance(RegisterSetPwdActivity.this).getBoolean("is_register_from_wechat", false)){
                //注册完成后，再绑定第三方账号
                FunSDK.SysBindingAccount(obtainSdkHandle(), username, password, 0);
            }

            // 返回登录页面
            Intent loginPageIntent= new Intent(RegisterSetPwdActivity.this, LoginPageActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is set on the intent that opens the login page.
            loginPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 携带用户名和密码参数，在回传页面（LoginPageActivity）去登录
            loginPageIntent.putExtra("username", username);
            loginPageIntent.putExtra("password", password);
            startActivity(loginPageIntent);

            // Every activity except the login page is closed, so the register screens do not
            // remain behind it; finish() then also closes this screen.
            MyApplication.getInstance().finishOthersExcept(LoginPageActivity.class.getSimpleName());
            this.finish();

        } else if(errorId == -604012){
            //"注册失败 用户已注册"
            usernameEdit.setHintAndFlashing(FunSDK.TS("TR_UserName_Is_Registered_Need_Modify"), true);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if(intent == null){
            this.finish();
        }
        // accountName and code are passed to the presenter unchanged; a missing
        // isRegisterByPhoneNum extra defaults to false, which selects the email path.
        accountName = intent.getStringExtra("accountName");
        code = intent.getStringExtra("code");
        isRegisterByPhoneNum = intent.getBooleanExtra("isRegisterByPhoneNum", false);

        presenter = new RegisterPresenter(this);

        // The fields start empty, and each password field is linked to the other as its pair.
        usernameEdit.setEditText("");
        pwdSureEdit.setEditText("");
        pwdEdit.setEditText("");
        pwdEdit.setPairPwdEdit(pwdSureEdit);
        pwdSureEdit.setPairPwdEdit(pwdEdit);

        // 标题
        titleBar.setLeftTitleText(FunSDK.TS("TR_Verification_Code"));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    // 绑定和点击事件
    @SuppressLint("ClickableViewAccessibility")
    private void initListeners() {
        // The back action in the title closes only this screen.
        titleBar.setLeftTvClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                RegisterSetPwdActivity.this.finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure: empty username, invalid
                // username, password rules, confirmation mismatch, then password equal to
                // username.
                String username = usernameEdit.getEditText();
                String password = pwdEdit.getEditText();
                String passwordSure = pwdSureEdit.getEditText();
                if (StringUtils.isStringNULL(username)) {
                    DialogHelper.showFeedbackDialog(RegisterSetPwdActivity.this, FunSDK.TS("noempty_username"), false);
                    return;
                }
                if (!PasswordUtil.isValidName(username)) {
                    DialogHelper.showFeedbackDialog(RegisterSetPwdActivity.this, FunSDK.TS("illegal_username"), false);
                    return;
                }
                // When the password fails its rules, this handler returns without showing a dialog
                // of its own.
                if (!PasswordUtil.validateLoginPassword(RegisterSetPwdActivity.this, password, true)) {
                    return;
                } else if(!StringUtils.contrast(password, passwordSure)){
                    DialogHelper.showFeedbackDialog(RegisterSetPwdActivity.this, FunSDK.TS("pass_notsame"), false);
                    // On a mismatch both password fields flash, because either one could hold the
                    // typo.
                    pwdEdit.setFlashing(true);
                    pwdSureEdit.setFlashing(true);
                } else if (StringUtils.contrast(username, password)) {
                    DialogHelper.showFeedbackDialog(RegisterSetPwdActivity.this, FunSDK.TS("pwd_same_username"), false);
                    pwdEdit.setFlashing(true);
                    pwdSureEdit.setFlashing(true);
                } else {
                    LoadingDialog.getInstance(RegisterSetPwdActivity.this).show();
                    // Both register calls take the same four arguments; the flag from the intent
                    // decides between the phone and email endpoints.
                    if(isRegisterByPhoneNum){
                        presenter.registerToXm(accountName, code, username, password);
                    } else {
                        presenter.registerByEmail(accountName, code, username, password);
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void findViews() {
        titleBar = findViewById(R.id.register_page_title);
        usernameEdit = findViewById(R.id.et_reg_username);
        pwdEdit = findViewById(R.id.et_reg_pwd);
        pwdSureEdit = findViewById(R.id.et_reg_pwd_sure);
        nextButton = findViewById(R.id.btn_sure_enter_code);

        ScrollView register_set_password_sv = findViewById(R.id.sv_register_set_password);
    }

    // <editor-fold defaultstate="collapsed" desc="回调">
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No SDK message is handled here; the register result comes through onRegisterResult
        // instead.
        return 0;
    }

    @Override
    public void onStatusChange(int mxpState) {
    }
    // </editor-fold>




}
