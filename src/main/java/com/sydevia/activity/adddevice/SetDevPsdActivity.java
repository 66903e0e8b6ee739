/*
 * Sets the login password of a newly connected device before the naming step. After a voice
 * prompt, the user enters the password twice. On confirm, both entries are checked, and a
 * ModifyPassword request is sent that carries the SDK's MD5 of the new password and the MD5 of an
 * empty old password. A successful reply stores the plain password locally for the device and
 * opens SetDevNameActivity; any negative result is shown through ErrorCodeHelper. Key presses are
 * consumed and the title-bar back button is hidden, so the user cannot back out by key.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.device.DeviceManager;
import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.base.util.StringUtils2;
import app.util.PasswordUtil;
import app.core.AppContext;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.MyApplication;
import com.ui.controls.XMPwdEditText;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SetDevPsdActivity extends BaseActivity2 {
    public Button confirmBtn;
    public XMPwdEditText pwdEdit;
    public XMPwdEditText confirmPwdEdit;
    public XTitleBar titleBar;

    public JSONObject requestJson;
    public String devId;
    /**
     * MD5 of the empty string, sent as the current password.
     */
    public String oldPwdMd5;
    public String newPwdMd5;
    /**
     * Kept in plain text until the success reply, where it is saved locally for the device.
     */
    public String newPwd;
    
    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_devpsd);
        initViews();
        initTitleBar();
        initData();
    }

    public final void initData() {
        Intent intent = getIntent();
        if (intent != null){
            devId = intent.getStringExtra("devId");
            // finish() does not stop this method, so the toast and the sound prompt below still
            // run when the id is missing.
            if (devId == null){
                finish();
                Toast.makeText(SetDevPsdActivity.this, FunSDK.TS("Data_exception"),
                        Toast.LENGTH_SHORT).show();
            }else{
                ((TextView)findViewById(R.id.show_sn)).setText(devId);
            }
        }else{
            finish();
            return;
        }

        // Only the sound resource varies by language; the text arguments are identical.
        if (isVietnamese()){
            playNotificationSound(R.raw.connected_vita, FunSDK.TS("connected_en"),
                    "Network connection success, please set the login password");
        }else if (isJapanese()){
            playNotificationSound(R.raw.connected_ja, FunSDK.TS("connected_en"),
                    "Network connection success, please set the login password");
        }else{
            playNotificationSound(R.raw.connected, FunSDK.TS("connected_en"),
                    "Network connection success, please set the login password");
        }
    }

    public final void initTitleBar() {
        // The button is hidden, but its click is still wired to return to the main screen.
        titleBar.setLeftVisible(View.INVISIBLE);
        titleBar.setLeftClick(() -> goToMainActivity());
    }

    public final void initViews() {
        titleBar = findViewById(R.id.password_setting_title);
        pwdEdit = (XMPwdEditText) findViewById(R.id.et_set_dev_pwd);
        confirmPwdEdit = (XMPwdEditText) findViewById(R.id.et_set_dev_pwd_sure);
        confirmBtn = (Button)findViewById(R.id.confirm_psd_btn);
        confirmBtn.setOnClickListener(this);
        pwdEdit.setLinkedEdit(confirmPwdEdit);
        confirmPwdEdit.setLinkedEdit(pwdEdit);
    }

    @Override
    public void onStatusChange(int msgId) {
        switch (msgId){
            case R.id.confirm_psd_btn:
                // On failure, validatePasswords has already shown its own message.
                if (validatePasswords()){
                    newPwd = pwdEdit.getEditText();
                    oldPwdMd5 = FunSDK.DevMD5Encrypt("");
                    newPwdMd5 = FunSDK.DevMD5Encrypt(newPwd);
                    requestJson = new JSONObject();
                    try {
                        requestJson.put("EncryptType","MD5");
                        requestJson.put("NewPassWord",newPwdMd5);
                        requestJson.put("PassWord",oldPwdMd5);
                        requestJson.put("SessionID","0x6E472E78");
                        requestJson.put("UserName","admin");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AppContext.showLoading();
                    if (devId != null) {
                        FunSDK.DevSetConfigByJson(obtainSdkHandle(), devId, "ModifyPassword", 
                                requestJson.toString(),  -1, 10000, 0);
                    }else{
                        Toast.makeText(SetDevPsdActivity.this, FunSDK.TS("Data_exception"),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Checks run in order: first field non-empty, confirm field passes PasswordUtil's device
     * rules, and both fields equal. Since they must match, the rule check on the confirm field
     * covers both.
     */
    public final boolean validatePasswords(){
        if (StringUtils2.isEmpty(pwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("password_error2"),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!PasswordUtil.validateDevicePassword(this, confirmPwdEdit.getEditText(),
                true)){
            return false;
        }

        if (!StringUtils2.isEqual(pwdEdit.getEditText(),
                confirmPwdEdit.getEditText())){
            Toast.makeText(this, FunSDK.TS("pass_notsame"), Toast.LENGTH_SHORT).show();
            pwdEdit.setErrorState(true);
            confirmPwdEdit.setErrorState(true);
            return false;
        }
        return true;
    }
    

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        System.out.println(msg.arg1 + "msg" + msg.what);
        // Hidden for every result before anything else, so the loading indicator from confirm
        // never stays up.
        AppContext.hideLoading();
        // A negative arg1 is reported for any message type, and the switch below is skipped.
        if (msg.arg1 < 0){
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, false);
            return 0;
        }
        switch (msg.what){
            case 5129:
                if (devId != null) {
                    // Saved under user admin with the plain password, matching the UserName sent
                    // in the request.
                    FunSDK.DevSetLocalPwd(devId,"admin",newPwd);
                    startActivity(SetDevNameActivity.class);
                }else{
                    Toast.makeText(SetDevPsdActivity.this, FunSDK.TS("Data_exception"),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 5006:
                // ex.seq is used as the index of the device to remove before returning to the main
                // screen.
                DeviceManager.getInstance().removeDeviceAt(ex.seq);
                startActivity(MainActivity.class);
                MyApplication.getInstance().finishOthersExcept(MainActivity.class.getSimpleName());
                break;
        }
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key-down event, Back included, so the default key handling never runs.
        return true;
    }
    
    private void goToMainActivity() {
        startActivity(MainActivity.class);
        MyApplication.getInstance().finishOthersExcept(MainActivity.class.getSimpleName());
    }

   
}
