/*
 * Registers an account through FunSDK, either by email or with email plus phone number, and
 * reports the result to a RegisterCallback. Construction registers one SDK handle that both
 * register calls use, so their replies arrive in OnFunSDKResult.
 */
package app.account.presenter;

import android.os.Message;

import app.account.callback.RegisterCallback;
import app.ui.ErrorCodeHelper;
import app.common.ByteUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

public class RegisterPresenter implements IFunSDKResult {
    
    public int handle;
    public RegisterCallback callback;
    
    public RegisterPresenter(RegisterCallback callback) {
        this.callback = callback;
        registerSdkHandle();
    }
    
    @Override
    public int OnFunSDKResult(final Message msg, final MsgContent ex) {
        if (msg.arg1 >= 0) {
            callback.onRegisterResult(true, 0);
        } else {
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, false);
            // The raw negative code is passed on so the caller can react to specific failures
            // after the generic error display.
            callback.onRegisterResult(false, msg.arg1);
        }
        return 0;
    }
    
    public final void registerSdkHandle() {
        handle = FunSDK.GetId(handle, this);
    }
    
    public void registerByEmail(String countryCode, String nickname, String email, String password) {
        FunSDK.SysRegisteByEmail(handle, email, password, countryCode, nickname, 0);
    }
    
    public void registerToXm(String countryCode, String password, String email, String phoneNumber) {
        // Only the country code is byte-encoded; the email, phone and password strings go through
        // unchanged.
        FunSDK.SysRegUserToXM(handle, email, phoneNumber, password, ByteUtils.encodeString(countryCode), 0);
    }
}
