/*
 * Runs the account login screen. It lays out the username and password form, puts every action
 * behind a privacy-consent dialog, and hands credentials to a LoginPresenter, which reports back
 * through the LoginView methods (onLoginDone, shouldIgnoreError, hideLoading, isAutoLogin). Setup
 * runs in afterCreate: views, listeners and presenter first, then initAfterAgree once consent is
 * stored; that reads the caller's "fromActivity" extra and attaches a ThirdPartyLoginHelper. When
 * the country list arrives in onCountryLoaded, fillLastLogin restores saved credentials and may
 * start an automatic login. A global layout listener watches for the soft keyboard and moves the
 * form between top and bottom alignment.
 */
package com.sydevia.activity.account;

import android.text.InputType;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.PermissionActivity;
import app.base.util.StringUtils2;
import app.base.util.SharedPrefs;
import app.device.DeviceManager;
import app.register.country.CountryAdapter;
import app.register.country.CountryListener;
import app.login.presenter.LoginPresenter;
import app.main.ui.account.login.view.LoginView;
import app.devset.alarmtype.DialogHelper;
import app.cloud.flow.LightHelper;
import app.module.thirdparty.ThirdPartyLoginHelper;
import app.permission.request.PermissionResult;
import app.ui.dialog.LoadingDialog;
import app.main.popup.PopupDialog;
import app.util.ContextUtil;
import app.util.FeatureSwitch;
import app.util.PrivacyUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.account.CountryFlagBean;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.UserPassEditText;
import com.xmtech.anysee.pro.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.forget.view.ForgetPwdActivity;
import com.sydevia.activity.account.register.view.RegisterAccountActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Locale;

/**
 * Serves as its own click listener for every ButtonCheck and for the login, register and forget
 * views. It is also the third-party login callback, the country list listener and the presenter's
 * view, so most user actions arrive in onButtonClick or onStatusChange.
 */
public class LoginPageActivity extends PermissionActivity
        implements ButtonCheck.OnButtonClickListener, ThirdPartyLoginHelper.LoginCallback, CountryListener, LoginView {


    public AutoCompleteTextView usernameEdit;// 用户名
    public UserPassEditText passwordEdit;// 密码

    public ButtonCheck rememberPwdCheck;// 记住密码
    public ButtonCheck autoLoginCheck;// 自动登录
    public BtnColorBK loginBtn;// 登录

    public ButtonCheck pwdShowCheck;// 是否可见密码
    public ButtonCheck countryTelCheck;//国家区号

    public ButtonCheck wechatLoginCheck, facebookLoginCheck, faceDetectCheck, localLoginCheck, lineLoginCheck;//微信，脸书，人脸，本地登录,line登陆
    public TextView registerText;// 注册，忘记密码
    public TextView forgetText;

    public RecyclerView countryRecyclerView;// 国家码 弹框

    public LinearLayout otherLoginLayout;// 其它登录方式整体
    public LinearLayout countryLayout;// 国家码 整体
    public LinearLayout loginContentLayout;
    public TextView countryTelText;// 国家区号显示

    public CountryAdapter countryListAdapter;

    public LoginPresenter loginPresenter;

    public PopupDialog countryPopup;

    public ThirdPartyLoginHelper thirdPartyLoginHelper;

    public String fromActivity;// 前面一页是哪个activity
    public ButtonCheck clearBtn;
    /**
     * Clears the password only for edits that begin after position 0, such as typing or deleting
     * inside the name. Whole-text replacements begin at 0 and keep the password, which lets
     * setText and dropdown picks fill both fields. For example, typing a fifth letter into "abcd"
     * has start 4, so the password is cleared; setText("bob") has start 0, so it is kept.
     */
    public TextWatcher usernameWatcher = new TextWatcher() {
        public boolean editedAfterStart;

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Recorded here because afterTextChanged no longer receives the start offset.
            editedAfterStart = (start != 0);
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            if (editedAfterStart) {
                passwordEdit.setText("");
                countryLayout.setVisibility(View.GONE);
            }

            // The clear button is shown only while the username field holds text.
            if (TextUtils.isEmpty(s.toString())) {
                clearBtn.setVisibility(View.GONE);
            } else {
                clearBtn.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * The window's content root, set in initView and measured by isKeyboardShown;
     * observeKeyboardLayout needs it already assigned.
     */
    public View contentView;
    public Disposable pendingDisposable;
    /**
     * The last keyboard state acted on by updateLayoutForKeyboard. It starts false, so a hidden
     * keyboard on the first check changes nothing.
     */
    public boolean landscapeKeyboardVisible;

    /**
     * The order matters. initListener registers on views found by initView, and the presenter must
     * exist before initAfterAgree reads it. Without stored consent, the dialog is shown with no
     * follow-up action, and pressing Agree runs initAfterAgree from there.
     */
    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_page);
        initView();
        initListener();
        loginPresenter = new LoginPresenter(this);
        if (PrivacyUtils.isPrivacyAgreed(this)) {
            initAfterAgree();
        } else {
            showPrivacyDialog(null);
        }
    }

    /**
     * Resolves the views and sets which login buttons are visible from feature switches, the
     * locale and ContextUtil.isDomestic.
     */
    public final void initView() {
        View layoutRoot = findViewById(R.id.layoutRoot);
        TextView usernameLabel = findViewById(R.id.username);
        TextView passwordLabel = findViewById(R.id.psd);
        clearBtn = findViewById(R.id.btn_clear);
        clearBtn.setOnButtonClick(this);
        loginContentLayout = findViewById(R.id.login_page_content);
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Label widths are only known after measurement, so this listener runs once after the
        // first layout pass and then removes itself.
        layoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int w = usernameLabel.getMeasuredWidth();
                int w2 = passwordLabel.getMeasuredWidth();
                // Both labels get the wider measured width so the two input fields line up. For
                // example, with a username label of 120px and a password label of 90px, the
                // password label is set to 120px.
                if (w > w2) {
                    RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) passwordLabel.getLayoutParams();
                    pa.width = w;
                    passwordLabel.setLayoutParams(pa);
                } else {
                    RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) usernameLabel.getLayoutParams();
                    pa.width = w2;
                    usernameLabel.setLayoutParams(pa);
                }

                // When either checkbox caption is longer than 20 characters, the auto-login check
                // is laid out to the right of the remember-password check.
                if (rememberPwdCheck.getRightText().length() > 20 || autoLoginCheck.getRightText().length() > 20) {
                    RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) autoLoginCheck.getLayoutParams();
                    pa.addRule(RelativeLayout.RIGHT_OF, rememberPwdCheck.getId());
                    autoLoginCheck.setLayoutParams(pa);
                    autoLoginCheck.getParent().requestLayout();
                }
                usernameLabel.requestLayout();
                passwordLabel.requestLayout();
            }
        });
        usernameEdit = findViewById(R.id.login_page_username);
        passwordEdit = findViewById(R.id.password);
        pwdShowCheck = findViewById(R.id.psd_show);
        countryLayout = findViewById(R.id.layout_login_country);
        countryTelCheck = findViewById(R.id.btn_country_tel_click);

        rememberPwdCheck = findViewById(R.id.login_page_rem_psd);// 记住密码
        autoLoginCheck = findViewById(R.id.login_page_auto_login);// 自动登录

        countryTelText = findViewById(R.id.tv_country_tel);// 国家代码
        wechatLoginCheck = findViewById(R.id.wechat_login);// 微信登录
        faceDetectCheck = findViewById(R.id.face_detect);// 人脸识别登录
        facebookLoginCheck = findViewById(R.id.facebook_login);// 脸书登录
        localLoginCheck = findViewById(R.id.local_login);
        lineLoginCheck = findViewById(R.id.line_login);
        loginBtn = findViewById(R.id.login_page_btn_login);// 登录
        registerText = findViewById(R.id.login_page_tv_register);// 注册
        forgetText = findViewById(R.id.login_page_tv_forget);// 忘记密码
        otherLoginLayout = findViewById(R.id.login_other_way_content);

        // A threshold of 1 lets saved-account suggestions appear after a single typed character.
        usernameEdit.setThreshold(1);
        usernameEdit.requestFocus();

        // Both checks start checked; fillLastLogin later overwrites them from the presenter's
        // saved state.
        rememberPwdCheck.setBtnValue(1);
        autoLoginCheck.setBtnValue(1);

        // Face login is made visible only for simplified Chinese with FACE_DETECT_SWITCH on;
        // otherwise the layout's own visibility stays.
        if (isSimplifiedChinese() && FeatureSwitch.isFeatureEnabled(this, "FACE_DETECT_SWITCH")) {
            faceDetectCheck.setVisibility(View.VISIBLE);
        }

        if (FeatureSwitch.isFeatureEnabled(this, "SUPPORT_WECHAT_LOGIN")) {
            wechatLoginCheck.setVisibility(View.VISIBLE);
        } else {
            wechatLoginCheck.setVisibility(View.GONE);
        }

        // Facebook, and LINE below, appear only when their switch is on and ContextUtil.isDomestic
        // returns false.
        if (FeatureSwitch.isFacebookEnabled(this) && !ContextUtil.isDomestic(this)) {
            facebookLoginCheck.setVisibility(View.VISIBLE);
        } else {
            facebookLoginCheck.setVisibility(View.GONE);
        }

        if (FeatureSwitch.isLineEnabled(this) && !ContextUtil.isDomestic(this)) {
            lineLoginCheck.setVisibility(View.VISIBLE);
        } else {
            lineLoginCheck.setVisibility(View.GONE);
        }
    }

    /**
     * 是否中文（不含台湾、香港）
     *
     * @return
     */
    public final boolean isSimplifiedChinese() {
        // The language must be "zh" and the country must be neither TW nor HK, ignoring case. For
        // example, zh-CN gives true, zh-HK false and en-US false, and a bare "zh" with an empty
        // country gives true.
        String localLanguage = Locale.getDefault().getLanguage();
        if (localLanguage.compareToIgnoreCase("zh") != 0) {
            return false;
        }
        String country = Locale.getDefault().getCountry();
        return country.compareToIgnoreCase("TW") != 0 && country.compareToIgnoreCase("HK") != 0;
    }


    /**
     * Must run after initView, because every registration here uses views it found, including
     * contentView for the keyboard observer.
     */
    public final void initListener() {
        autoLoginCheck.setOnButtonClick(this);
        rememberPwdCheck.setOnButtonClick(this);
        faceDetectCheck.setOnButtonClick(this);
        facebookLoginCheck.setOnButtonClick(this);
        localLoginCheck.setOnButtonClick(this);

        wechatLoginCheck.setOnButtonClick(this);
        lineLoginCheck.setOnButtonClick(this);
        loginBtn.setOnClickListener(this);

        registerText.setOnClickListener(this);
        forgetText.setOnClickListener(this);

        countryLayout.setOnClickListener(v -> onCountrySelectClick(v));
        usernameEdit.setOnFocusChangeListener((v, hasFocus) -> onNameFocusChange(v, hasFocus));
        usernameEdit.addTextChangedListener(usernameWatcher);
        // Only afterTextChanged does anything. fillLastLogin and onUsernameItemClick hide the
        // visibility toggle when a stored password is filled in, and this brings it back once the
        // field is emptied.
        passwordEdit.setUserPassTextWatcher(new UserPassEditText.UserPassTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (passwordEdit.getText().length() == 0) {
                    pwdShowCheck.setVisibility(View.VISIBLE);
                }
            }
        });
        pwdShowCheck.setOnButtonClick(this::onPwdShowClick);
        observeKeyboardLayout();
    }

    /**
     * Does nothing until onCountryLoaded has built the popup. While the popup is open the tel
     * toggle is checked, and onCountryPopupDismiss and onSelectionDone reset it to 0.
     */
    private void onCountrySelectClick(View v) {
        if (countryPopup != null) {
            countryPopup.showAt(countryLayout, 0, 20);
            countryTelCheck.setBtnValue(1);
        }
    }

    /**
     * 密码输入框 显示 / 隐藏
     */
    private boolean onPwdShowClick(ButtonCheck v, boolean isChecked) {

        togglePasswordVisible(R.id.password);
        return true;
    }

    /**
     * On focus, the saved-account dropdown opens unless the presenter reports auto login.
     */
    private void onNameFocusChange(View v, boolean hasFocus) {
        final AutoCompleteTextView view = (AutoCompleteTextView) v;
        if (hasFocus) {
            if (!loginPresenter.isAutoLogin()) {
                view.showDropDown();
            }
        }
    }

    /**
     * The status is one of the view ids, and each action runs only after Agree is pressed in the
     * privacy dialog. For login, the presenter receives the auto flag and the trimmed credentials
     * before any check. The checks then run in order: a network state of 0 stops with
     * network_disabled; an empty username or empty password gets its own toast; otherwise
     * checkAndLogin runs. A password of three spaces counts as empty.
     */
    @Override
    public void onStatusChange(int status) {
        showPrivacyDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (status) {
                    case R.id.login_page_tv_register: //注册
                        // Request code 1001 makes onActivityResult copy the registered username
                        // and password into the fields.
                        startActivityForResult(new Intent(LoginPageActivity.this, RegisterAccountActivity.class), 1001);
                        break;
                    case R.id.login_page_tv_forget: //忘记密码
                        startActivity(new Intent(LoginPageActivity.this, ForgetPwdActivity.class));
                        break;
                    case R.id.login_page_btn_login://登录
                        loginPresenter.setAutoLoginChecked(autoLoginCheck.getBtnValue() == 1);
                        String username = usernameEdit.getText().toString().trim();
                        String password = passwordEdit.getText().toString().trim();
                        loginPresenter.setUsername(username);
                        loginPresenter.setPassword(password);
                        if (LightHelper.getNetworkState(LoginPageActivity.this) == 0x00) {
                            Toast.makeText(LoginPageActivity.this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                        } else {
                            if (StringUtils2.isNullOrEmpty(username)) {
                                Toast.makeText(LoginPageActivity.this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
                            } else if (StringUtils2.isNullOrEmpty(password)) {
                                Toast.makeText(LoginPageActivity.this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
                            } else {
                                checkAndLogin(username, password);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * The dialog is shown on every call, even after consent. Disagree stores false. Agree
     * initialises the application, the network SDK and initAfterAgree only when consent was not
     * yet stored, saves consent, and then runs okListener if one was given.
     */
    public final void showPrivacyDialog(View.OnClickListener okListener) {
        DialogHelper.showSpannedDialog(this, Html.fromHtml(String.format(FunSDK.TS("TR_Show_App_Privacy_Tips"),
                PrivacyUtils.getProtocolUrl(this), PrivacyUtils.getPrivacyUrl(this))), FunSDK.TS("Disagree"), FunSDK.TS("Agree"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrivacyUtils.setPrivacyAgreed(LoginPageActivity.this, false);

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PrivacyUtils.isPrivacyAgreed(LoginPageActivity.this)) {
                            MyApplication.getInstance().initApp();
                            FunSDK.MyInitNetSDK();
                            initAfterAgree();
                            // Consent is stored after initAfterAgree, so that call still sees the
                            // not-yet-agreed state.
                            PrivacyUtils.setPrivacyAgreed(LoginPageActivity.this, true);
                        }
                        if (okListener != null) {
                            okListener.onClick(v);
                        }
                    }
                }, false);
    }

    /**
     * When the presenter reports isOnline, a dialog naming getLoginName offers two paths. The
     * first listener shows loading and calls startLogin. The second shows a no-internet toast and
     * still falls back to loginByAccount with the same credentials. When not online, the account
     * login runs directly.
     */
    public final void checkAndLogin(String username, String password) {
        if (loginPresenter.isOnline()) {
            DialogHelper.showDismissingConfirmDialog(this, String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), loginPresenter.getLoginName()), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getLocationHelper().show();
                    loginPresenter.startLogin();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(LoginPageActivity.this, FunSDK.TS("TR_Have_No_Internet_Can_Not_Login_Account"), Toast.LENGTH_LONG).show();
                    loginPresenter.loginByAccount(username, password);
                }
            });

        } else {
            loginPresenter.loginByAccount(username, password);
        }
    }

    /**
     * 国家码 点击item
     */
    @Override
    public void onCountrySelected(CountryFlagBean country) {
        if (country == null) {
            return;
        }

        loginPresenter.setSelectedCountry(country);
        countryTelText.setText(country.getCountryNum());
    }

    /**
     * 弹出国家码
     */
    @Override
    public void onCountryLoaded(List<CountryFlagBean> countries, CountryFlagBean selectedCountry) {
        if (countries != null && selectedCountry != null) {
            //国家码 弹框
            View popupView = LayoutInflater.from(this).inflate(R.layout.item_register_pop, null);
            // This must precede setAdapter below, because it assigns countryRecyclerView from the
            // inflated popup.
            initCountryRecyclerView(popupView);

            PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(this);
            builder.setContentView(popupView);
            builder.setOnDismiss(() -> onCountryPopupDismiss());
            builder.setSize(-2, -2);
            countryPopup = builder.build();

            countryListAdapter = new CountryAdapter(
                    getBaseContext(),
                    countries,
                    this
            );

            countryListAdapter.notifyDataSetChanged();
            countryRecyclerView.setAdapter(countryListAdapter);

            countryTelCheck.setVisibility(View.VISIBLE);
            // Shows the preselected country through the same path as a user pick.
            this.onCountrySelected(selectedCountry);

        }
        fillLastLogin();
        // Outside the domestic context, the captions under every alternative-login button are
        // hidden.
        if (!ContextUtil.isDomestic(this)) {
            faceDetectCheck.setBottomTextVisible(View.GONE);
            localLoginCheck.setBottomTextVisible(View.GONE);
            wechatLoginCheck.setBottomTextVisible(View.GONE);
            facebookLoginCheck.setBottomTextVisible(View.GONE);
            lineLoginCheck.setBottomTextVisible(View.GONE);
        }
    }

    private void onCountryPopupDismiss() {
        countryTelCheck.setBtnValue(0);
    }

    public final void fillLastLogin() {// 记录到上次登录的用户名和密码
        // When a stored password exists, the visibility toggle is hidden, and the password watcher
        // shows it again once the field is cleared.
        if (loginPresenter.isRememberPwd()) {
            if (loginPresenter.getPassword().length() > 0) {
                pwdShowCheck.setVisibility(View.GONE);
            }
            rememberPwdCheck.setBtnValue(1);
        } else {
            rememberPwdCheck.setBtnValue(0);
        }

        autoLoginCheck.setBtnValue(loginPresenter.isAutoLogin() ? 1 : 0);

        otherLoginLayout.setVisibility(View.VISIBLE);

        // What happens next depends on fromActivity. Coming from MainActivity, the fields are only
        // refilled. Coming from WelcomePageActivity, the code may start a face, WeChat or account
        // auto-login. Any other value, including null, only sets the checks and the dropdown.
        if (StringUtils.contrast(MainActivity.class.getSimpleName(), fromActivity)) {
            if (loginPresenter.isRememberPwd()) {
                passwordEdit.setText(loginPresenter.getPassword());
            } else {
                passwordEdit.setText("");
            }
            usernameEdit.setText(loginPresenter.getUsername());
        } else if (StringUtils.contrast(WelcomePageActivity.class.getSimpleName(), fromActivity)) {
            if (isSimplifiedChinese() && FeatureSwitch.isFeatureEnabled(this, "FACE_DETECT_SWITCH")) {
                String username;
                // last_login_type 1 selects the "user_username" account; any other value selects
                // the WeChat account key. That username is then used as a preference key whose int
                // value decides face login.
                if (SharedPrefs.getInstance(this).getInt("last_login_type", 0) == 1) {
                    username = SharedPrefs.getInstance(getApplication())
                            .getString("user_username", "");
                } else {
                    username = SharedPrefs.getInstance(getApplication())
                            .getString("user_sys_username_wechat", "");
                }
                int type = SharedPrefs.getInstance(this).getInt(username, 0);
                // A stored value of 1 plus auto login requests the camera permission. The return
                // also skips the dropdown setup at the end.
                if (type == 1 && loginPresenter.isAutoLoginChecked()) {
                    requestPermissions(FunSDK.TS("No_Permission_CAMERA"), "android.permission.CAMERA");
                    return;
                }
            }
            // tryWechatLogin returning false falls through to filling the stored account
            // credentials.
            if (!loginPresenter.tryWechatLogin()) {
                if (loginPresenter.isRememberPwd()) {
                    passwordEdit.setText(loginPresenter.getPassword());
                } else {
                    passwordEdit.setText("");
                }
                usernameEdit.setText(loginPresenter.getUsername());
                String username = usernameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                // Automatic account login needs auto login checked, both fields non-empty and
                // last_login_type 1. For example, username "a" with an empty password shows
                // password_error2 and does not log in.
                if (loginPresenter.isAutoLoginChecked()) {
                    if (StringUtils2.isNullOrEmpty(username)) {
                        Toast.makeText(this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
                    } else if (StringUtils2.isNullOrEmpty(password)) {
                        Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
                    } else if (SharedPrefs.getInstance(this).getInt("last_login_type", 0) == 1) {
                        loginPresenter.loginByAccount(username, password);
                    }
                }
            }
        }

        // Builds the dropdown from the presenter's saved accounts; picking an entry fills its
        // password through onUsernameItemClick.
        AutoCompleteTextView actPhone = initAutoCompleteTextView(
                R.id.login_page_username,
                R.layout.item_login_dropdown,
                loginPresenter.getSavedAccounts()
        );
        actPhone.setOnItemClickListener((parent, view, position, id) -> onUsernameItemClick(parent, view, position, id));
    }

    /**
     * With remember-password checked, the chosen account's stored password is filled in. The input
     * type is forced to masked text whatever state the visibility toggle was in, and the toggle is
     * hidden when the password is non-empty. With remember-password off, the field is cleared. The
     * dropdown pick replaces the name from position 0, so usernameWatcher does not wipe this fill.
     */
    private void onUsernameItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (rememberPwdCheck.getBtnValue() == 1) {
            String phoneNum = usernameEdit.getText().toString().trim();
            passwordEdit.setText(loginPresenter.getStoredValue(phoneNum));
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            String currentValue = passwordEdit.getText().toString().trim();
            if (currentValue.length() > 0) {
                pwdShowCheck.setVisibility(View.GONE);
            }
        } else {
            passwordEdit.setText("");
        }
    }

    /**
     * 其它登录方式点击事件
     */
    @Override
    public boolean onButtonClick(ButtonCheck v, boolean isChecked) {
        switch (v.getId()) {
            case R.id.wechat_login://微信登录
                showPrivacyDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        // The stored types 5 (WeChat), 7 (Facebook) and 8 (LINE) let
                        // onActivityResult retry the same provider after an account bind.
                        DeviceManager.getInstance().setLastLoginType(5);
                        thirdPartyLoginHelper.loginWechat();
                    }
                });
                break;
            case R.id.facebook_login:
                showPrivacyDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceManager.getInstance().setLastLoginType(7);
                        // Logs out of Facebook first, so each attempt starts a new Facebook
                        // sign-in.
                        thirdPartyLoginHelper.logoutFacebook();
                        thirdPartyLoginHelper.loginFacebook();
                    }
                });
                break;
            case R.id.face_detect://人脸识别
                showPrivacyDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The permission callbacks below only re-run initConfig.
                        requestPermissions(FunSDK.TS("No_Permission_CAMERA"), new String[]{"android.permission.CAMERA"});
                    }
                });
                break;
            case R.id.local_login://本地登录
                showPrivacyDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        loginPresenter.startLogin();
                    }
                });
                break;
            case R.id.line_login:
                showPrivacyDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceManager.getInstance().setLastLoginType(8);
                        thirdPartyLoginHelper.loginLine();
                    }
                });
                break;
            case R.id.btn_clear:
                usernameEdit.setText("");
                passwordEdit.setText("");
                break;
            case R.id.login_page_rem_psd:// 记住密码
                // This pairs with the rule at 589: auto login is never left on while
                // remember-password is off. Turning remember-password off therefore also clears
                // auto login, in both the preferences and the UI.
                if (autoLoginCheck.getBtnValue() == 1) {//如果自动登录是选中的状态，则将其设为非选中状态
                    SharedPrefs.getInstance(this).putBoolean("user_is_checked_auto_login", false);
                    autoLoginCheck.setBtnValue(0);
                }
                SharedPrefs.getInstance(this).putBoolean("user_is_remember_pwd", !isChecked);
                return true;
            case R.id.login_page_auto_login:// 自动登录
                if (!isChecked) {
                    // Turning auto login on also turns on remember-password when it was off.
                    if (rememberPwdCheck.getBtnValue() == 0) {//记住密码未选中时，将其设为选中状态
                        SharedPrefs.getInstance(this).putBoolean("user_is_remember_pwd", true);
                        rememberPwdCheck.setBtnValue(1);
                    }
                }

                SharedPrefs.getInstance(this).putBoolean("user_is_checked_auto_login", !isChecked);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * 添加 国家码 recyclerView
     */
    public final void initCountryRecyclerView(View popupView) {
        countryRecyclerView = popupView.findViewById(R.id.recycle_register_country);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(RecyclerView.VERTICAL);
        countryRecyclerView.setLayoutManager(lm);
    }

    /**
     * 登录成功
     */
    @Override
    public void onLoginDone() {
        getLocationHelper().dismissQuietly();
        startActivity(new Intent(LoginPageActivity.this, MainActivity.class));
        finish();
    }

    /**
     * 登录失败
     */
    @Override
    public boolean shouldIgnoreError(int errorCode) {
        getLocationHelper().dismissQuietly();
        if (errorCode == -604034) {
            Intent intent = new Intent(LoginPageActivity.this, BindOtherAccount.class);
            intent.putExtra("Login_type", 5);
            startActivityForResult(intent, 1004);
            return true;
        } else if (errorCode == -604044) {
            Intent intent = new Intent(LoginPageActivity.this, BindOtherAccount.class);
            intent.putExtra("Login_type", 6);
            startActivityForResult(intent, 1004);
            return true;
        } else if (errorCode == -604042) {
            Intent intent = new Intent(LoginPageActivity.this, BindOtherAccount.class);
            intent.putExtra("Login_type", 7);
            startActivityForResult(intent, 1004);
            return true;
        } else if (errorCode == -604046) {
            Intent intent = new Intent(LoginPageActivity.this, BindOtherAccount.class);
            intent.putExtra("Login_type", 8);
            startActivityForResult(intent, 1004);
            return true;
        } else if (errorCode == -604000) { //帐号错误
            if (loginPresenter.isCountryReady() && StringUtils2.isValidAccount(loginPresenter.getUsername())) {
                DialogHelper.showSimpleConfirmDialog(this, FunSDK.TS("TR_Phone_Number_Or_Password_Error"), null);
                countryLayout.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPermissionResult(boolean isGranted, PermissionResult result) {
        MyApplication.getInstance().initConfig();
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
        MyApplication.getInstance().initConfig();
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {
    }

    /**
     * 注册、绑定账号结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {
                    case 1001://注册
                        usernameEdit.setText(data.getStringExtra("username"));
                        passwordEdit.setText(data.getStringExtra("password"));
                        break;
                    case 1004: //绑定账号
                        if (data == null) {
                            break;
                        }
                        if (StringUtils.contrast("JumpOverBindAccount", data.getAction())) { //跳过绑定
                            showLoading();
                            loginPresenter.bindAccount();

                        } else if (StringUtils.contrast("BindAccountSuccessfully", data.getAction())) {//成功
                            Toast.makeText(LoginPageActivity.this, FunSDK.TS("bind_account_success"), Toast.LENGTH_SHORT).show();
                            showLoading();
                            if (DeviceManager.getInstance().getLastLoginType(this) == 5) { //微信 登录
                                thirdPartyLoginHelper.loginWechat();
                            } else if (DeviceManager.getInstance().getLastLoginType(this) == 7) { //脸书登录
                                thirdPartyLoginHelper.loginFacebook();
                            } else if (DeviceManager.getInstance().getLastLoginType(this) == 8) { //line 登录
                                thirdPartyLoginHelper.loginLine();
                            }

                        }
                        break;
                }
                break;
            }

            case Activity.RESULT_CANCELED:

                if (requestCode == 1004) {
                    Toast.makeText(this, FunSDK.TS("cancel_bind_account"), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Every result is forwarded once the helper exists, so provider sign-in results still
        // reach it. The helper is null until initThirdPartyLogin runs.
        if (thirdPartyLoginHelper != null) {
            thirdPartyLoginHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            super.onBackPressed();
        }
        MyApplication.getInstance().exitApp();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        showApConnectedTipIfNeeded();
        updateLayoutForKeyboard();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (LoadingDialog.isShowingFor(this)) {
            getLocationHelper().dismissQuietly();
        }
    }

    /**
     * Waits 500 ms so the window resize has settled before measuring. The layout changes only when
     * the keyboard state flips: a shown keyboard aligns the form to the top and hides the register
     * and forget row, and a hidden keyboard reverses both. Because the requestLayout here triggers
     * another global layout, the flip check keeps that follow-up pass from changing anything
     * again.
     */
    public final void updateLayoutForKeyboard() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean keyboardVisible = isKeyboardShown(contentView);
                if (landscapeKeyboardVisible != keyboardVisible) {
                    landscapeKeyboardVisible = keyboardVisible;
                    if (landscapeKeyboardVisible) {
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) loginContentLayout.getLayoutParams();
                        param.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        setViewVisibility(R.id.rl_register_forget, View.GONE);
                    } else {
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) loginContentLayout.getLayoutParams();
                        param.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        setViewVisibility(R.id.rl_register_forget, View.VISIBLE);
                    }
                    loginContentLayout.requestLayout();
                }
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        if (thirdPartyLoginHelper != null) {
            thirdPartyLoginHelper.release();
        }
        if (pendingDisposable != null && pendingDisposable.isDisposed()) {
            pendingDisposable.dispose();
            pendingDisposable = null;
        }
        super.onDestroy();
    }

    // 可见区域底部与视图底部相差超过 100dp 时视为软键盘已弹出
    public final boolean isKeyboardShown(View contentView) {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics displayMetrics = contentView.getResources().getDisplayMetrics();
        int heightDiff = contentView.getBottom() - r.bottom;
        return heightDiff > displayMetrics.density * 100.0F;
    }

    /**
     * 按登录类型发起第三方登录
     */
    @Override
    public void onLoginType(int loginType) {
        showLoading();
        if (loginType == 5) {
            thirdPartyLoginHelper.loginWechat();
        } else if (loginType == 7) {
            thirdPartyLoginHelper.loginFacebook();
        } else if (loginType == 8) {
            thirdPartyLoginHelper.loginLine();
        }
    }

    /**
     * Shows the same online-login offer as checkAndLogin but with no decline action, and returns
     * whether it was shown. onRestart ignores the result.
     */
    public final boolean showApConnectedTipIfNeeded() {
        if (loginPresenter.isOnline()) {
            DialogHelper.showDismissingConfirmDialog(this, String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), loginPresenter.getLoginName()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getLocationHelper().show();
                            loginPresenter.startLogin();
                        }
                    }, null);
            return true;
        }
        return false;
    }

    /**
     * Made non-cancelable so Back cannot dismiss it while a login is running.
     */
    public void showLoading() {
        getLocationHelper().show();
        getLocationHelper().setCancelable(false);
    }

    @Override
    public void onAccountResult(int type, String userName, String bindInfo) {
        switch (type) {
            case 1:
                loginPresenter.loadLineDevices(userName);
                break;
            case 4:
                loginPresenter.loadFacebookDevices(userName, bindInfo);
                break;
            case 5:
                loginPresenter.loadWechatDevices(userName);
                break;
            default:
                break;
        }
        showLoading();
        usernameEdit.setText("");
        passwordEdit.setText("");
    }

    /**
     * The listener is never removed, so every layout pass schedules one delayed keyboard check.
     */
    public final void observeKeyboardLayout() {
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        updateLayoutForKeyboard();
                    }
                });
    }

    @Override
    public void onSelectionDone() {
        if (countryPopup != null) {
            countryPopup.dismiss();
            countryTelCheck.setBtnValue(0);
        }
    }

    @Override
    public void hideLoading() {
        getLocationHelper().dismissQuietly();
    }

    @Override
    public boolean isAutoLogin() {
        return autoLoginCheck.getBtnValue() == 1;
    }

    @Override
    public boolean isFinishing2() {
        return isFinishing();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onResume() {
        if (PrivacyUtils.isPrivacyAgreed(this)) {
            FunSDK.MyInitNetSDK();
        }
        FunSDK.SetIntAttr(obtainSdkHandle(), 5,
                SharedPrefs.getInstance(this).getInt(
                        "auto_dl_upgrade_type", 1));
        super.onResume();
    }

    /**
     * The initialized flag makes this run once, even though both afterCreate and the Agree button
     * call it. A missing intent finishes the screen. When the presenter reports isOnline,
     * confirming starts the login without initThirdPartyLogin, so the helper stays null on that
     * path. The flag is set while the dialog is still open. The storage permissions are requested
     * only when auto login is not checked.
     */
    public final void initAfterAgree() {
        if (initialized) {
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        fromActivity = intent.getStringExtra("fromActivity");
        if (!loginPresenter.isOnline()) {
            initThirdPartyLogin();
        } else {
            DialogHelper.showDismissingConfirmDialog(this, String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), loginPresenter.getLoginName()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getLocationHelper().show();
                            loginPresenter.startLogin();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initThirdPartyLogin();
                        }
                    });
        }
        initialized = true;
        if (!loginPresenter.isAutoLoginChecked()) {
            requestPermissions(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        }
    }

    /**
     * The presenter is initialised first. Then a new helper is created and attached with this
     * activity as its LoginCallback.
     */
    public final void initThirdPartyLogin() {
        loginPresenter.init();
        thirdPartyLoginHelper = new ThirdPartyLoginHelper(this);
        thirdPartyLoginHelper.attach(this);
    }

    /**
     * Set by initAfterAgree.
     */
    public boolean initialized;
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String userName = intent.getStringExtra("username");
            String psd = intent.getStringExtra("password");
            if (!StringUtils.isStringNULL(userName) && !StringUtils.isStringNULL(psd)) {
                usernameEdit.setText(userName);
                passwordEdit.setText(psd);
            }
        }
    }


}
