/*
 * Lets the user change the device's admin password: submitModify checks the three inputs,
 * MD5-encrypts the old and new values through FunSDK and sends them as a ModifyPassword JSON
 * config. The SDK reply comes back through OnFunSDKResult, where a negative arg1 shows an error. A
 * successful set-config reply stores the new password locally for the device, shows a toast and
 * closes the screen. prepareWake sets the layout before initViews looks up the controls. The OK
 * button's click listener is the activity itself, and onStatusChange routes that button's id to
 * submitModify.
 */
package com.sydevia.devset;

import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

import app.ui.ErrorCodeHelper;
import app.base.util.StringUtils2;
import app.util.PasswordUtil;
import app.wakeup.WakeUpBaseActivity;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.XMPwdEditText;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DevPsdManageActivity extends WakeUpBaseActivity {

    public XTitleBar titleBar;
    public XMPwdEditText oldPwdInput;
    public XMPwdEditText newPwdInput;
    public XMPwdEditText confirmPwdInput;
    public Button okButton;
    /**
     * Hashes from the last submitModify; they are assigned and read only inside that method.
     */
    public String oldPwdMd5;
    public String newPwdMd5;

    @Override
    public void onStatusChange(int id) {
        if (id == R.id.modify_ok_btn) {
            // 点击确认
            submitModify();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Dismissed before any branch, so the blocking indicator from submitModify also goes away
        // on error replies.
        getLocationHelper().dismissQuietly();
        if (msg.arg1 < 0) {
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, false);
            return 0;
        }
        // Only the set-config reply is acted on: the text of the new password field (not its hash)
        // is saved locally for this device under user admin, then the screen closes.
        switch (msg.what) {
            // 设置配置文件是否成功
            case 5129: {
                // 设备本地保存密码
                FunSDK.DevSetLocalPwd(getDeviceId2(), "admin", newPwdInput.getEditText());
                Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                finish();
                break;
            }

            default:
                break;
        }
        return 0;
    }

    @Override
    public void prepareWake() {
        setContentView(R.layout.devset_psd);

        initViews();
    }

    /**
     * 初始化View
     */
    public final void initViews() {
        titleBar =  findViewById(R.id.dev_psd_title);
        oldPwdInput =  findViewById(R.id.et_modify_old_pwd);
        newPwdInput =  findViewById(R.id.et_modify_new_pwd);
        confirmPwdInput =  findViewById(R.id.et_modify_sure_pwd);
        okButton = (Button) findViewById(R.id.modify_ok_btn);

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        okButton.setOnClickListener(this);

        // 新密码与确认密码输入框互相关联
        newPwdInput.linkEditText(confirmPwdInput);
        // Linked in both directions, so each of the two fields is tied to the other.
        confirmPwdInput.linkEditText(newPwdInput);
    }

    /**
     * 提交修改信息
     */
    public final void submitModify() {
        if (StringUtils2.isEmpty(newPwdInput.getEditText())) {
            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            return;
        }

        // Checks run in this order and each one stops at the first failure, so the device is
        // contacted only once every check has passed; an unchanged password is rejected here
        // before the rule check.
        if (StringUtils.contrast(newPwdInput.getEditText(), oldPwdInput.getEditText())) {
            Toast.makeText(this, FunSDK.TS("edit_pwd_error6"), Toast.LENGTH_SHORT).show();
            return;
        }

        // PasswordUtil applies the device password rules; on failure this method returns without a
        // toast of its own.
        if (!PasswordUtil.validateDevicePassword(this, newPwdInput.getEditText(), true))
            return;

        if (!StringUtils.contrast(newPwdInput.getEditText(), confirmPwdInput.getEditText())) {
            Toast.makeText(this, FunSDK.TS("New_Psd_Same"), Toast.LENGTH_SHORT).show();
            return;
        }

        // 加密
        oldPwdMd5 = FunSDK.DevMD5Encrypt(oldPwdInput.getEditText());
        // Both values are hashed with the SDK's device MD5 routine, matching the EncryptType field
        // put into the JSON below.
        newPwdMd5 = FunSDK.DevMD5Encrypt(newPwdInput.getEditText());
        JSONObject json = new JSONObject();
        try {
            json.put("EncryptType", "MD5");
            json.put("NewPassWord", newPwdMd5);
            json.put("PassWord", oldPwdMd5);
            json.put("SessionID", "0x6E472E78");
            json.put("UserName", "admin");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getLocationHelper().show();
        // The indicator cannot be cancelled, so the screen stays blocked until OnFunSDKResult
        // dismisses it when the reply arrives.
        getLocationHelper().setCancelable(false);
        // 设置修改密码
        FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "ModifyPassword", json.toString(), -1, 8000, 0);
    }

    @Override
    public void onWakeFinished(boolean isAuth) {

    }
}
