/*
 * Shows a tip screen that offers three ways to continue after a third-party login: authorize
 * directly, register a new account, or bind an existing one. onCreateView inflates the layout,
 * wires all three clickable views to this fragment, colors and underlines the part of the register
 * text after its '?', and then reads the login type from the arguments to pick the icon and
 * labels. Clicks either call back into the host activity, which is cast to BindOtherAccount, or
 * start the registration activity.
 */
package com.sydevia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.base.util.SharedPrefs;
import app.ui.BaseActivity2;

import com.lib.FunSDK;
import com.ui.controls.BtnColorBK;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.account.BindOtherAccount;
import com.sydevia.activity.account.register.view.RegisterAccountActivity;

/**
 * 类名：BindOtherAccountTipFragment
 * 功  能：跳转用的Fragment
 */
public class BindOtherAccountTipFragment extends Fragment implements View.OnClickListener {

    public TextView registerText;

    /**
     * Assigned in onCreateView, so showLoginTypeInfo must not run before the view is created.
     */
    public TextView loginTypeText;

    public BtnColorBK authorizeButton;
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_bind_account_tip, null);
        registerText = view.findViewById(R.id.bind_account_register);
        registerText.setOnClickListener(this);
        authorizeButton = (BtnColorBK) view.findViewById(R.id.authorized_login);
        authorizeButton.setOnClickListener(this);
        view.findViewById(R.id.bind_account).setOnClickListener(this);
        loginTypeText = view.findViewById(R.id.txt_login_type);
        BaseActivity2.translateViews((ViewGroup) view);

        // 生成spannable字符串
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        // 设置字符串内容
        spannable.append(FunSDK.TS("Register_Directly"));
        // 为其中的注册文本设置颜色
        int colorTipIndex = spannable.toString().indexOf('?');
        // indexOf gives -1 when the translated text has no '?', so both spans then start at 0 and
        // cover the whole string; for "No account?Register" they cover only "Register".
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#13b5b1")), colorTipIndex + 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(new UnderlineSpan(), colorTipIndex + 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        registerText.setText(spannable);
        Bundle args = getArguments();
        // Falls back to 5 when the caller gave no login type, which shows the WeChat branch.
        int loginType = args.getInt("Login_type", 5);
        showLoginTypeInfo(loginType);
        return view;
    }

    /**
     * 方法名：showLoginTypeInfo
     * 功    能：展示登录方式
     * 参    数：@param loginType 7 代表Facebook，5 代表微信，8 代表Line
     */
    public final void showLoginTypeInfo(int loginType) {
        // A type other than 7, 5 or 8 leaves drawable null, so no icon is set and both texts keep
        // their layout values.
        Drawable drawable = null;
        if (loginType == 7) {
            drawable = getActivity().getResources().getDrawable(R.drawable.login_facebook);
            loginTypeText.setText("Facebook");
            authorizeButton.setText(FunSDK.TS("TR_Facebook_Authorized_Login"));
        } else if (loginType == 5) {
            drawable = getActivity().getResources().getDrawable(R.drawable.login_weixin);
            loginTypeText.setText(FunSDK.TS("WeChat"));
            authorizeButton.setText(FunSDK.TS("TR_WeChat_Authorized_Login"));
        } else if (loginType == 8) {
            drawable = getActivity().getResources().getDrawable(R.drawable.login_line);
            loginTypeText.setText("Line");
            authorizeButton.setText(FunSDK.TS("TR_Line_Authorized_Login"));
        }
        if (drawable != null) {
            // setCompoundDrawables draws using the drawable's own bounds, so they must be set
            // first or the icon gets no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            loginTypeText.setCompoundDrawables(null, drawable, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 授权登录，直接绑定账号
        case R.id.authorized_login:
            ((BindOtherAccount) getActivity()).jumpOverBindAccount();
            break;
        // 注册新账号
        case R.id.bind_account_register: {
            Intent bindAccountRegister = new Intent(getActivity(), RegisterAccountActivity.class);
            // Stores the flag as true in shared preferences before the registration screen starts.
            SharedPrefs.getInstance(getActivity()).putBoolean("is_register_from_wechat", true);
            startActivityForResult(bindAccountRegister, 1001);
            break;
        }
        // 已有账号
        case R.id.bind_account:
            ((BindOtherAccount) getActivity()).showAccountFragment();
            break;
        default:
            break;
        }
    }
}
