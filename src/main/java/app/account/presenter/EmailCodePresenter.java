/*
 * Sends an email verification code through FunSDK and reports the outcome to an EmailCodeCallback.
 * Construction registers an SDK handle; sendEmailCode stores the address so OnFunSDKResult can
 * return it, showing the SDK error first when arg1 is negative.
 */
package app.account.presenter;

import android.os.Message;

import app.account.callback.EmailCodeCallback;
import app.ui.ErrorCodeHelper;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

public class EmailCodePresenter implements IFunSDKResult {
    
    public int handle;
    public String email;
    public EmailCodeCallback callback;
    
    public EmailCodePresenter(EmailCodeCallback callback) {
        this.callback = callback;
        registerSdkHandle();
    }
    
    @Override
    public int OnFunSDKResult(final Message msg, final MsgContent ex) {
        if (msg.arg1 < 0) {
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, false);
            callback.onEmailCodeResult(email, false);
        } else {
            callback.onEmailCodeResult(email, true);
        }
        return 0;
    }
    
    public final void registerSdkHandle() {
        handle = FunSDK.GetId(handle, this);
    }
    
    public void sendEmailCode(String email) {
        // Stored before the call so the asynchronous result can be paired with it; a newer send
        // overwrites it.
        this.email = email;
        FunSDK.SysSendEmailCode(handle, email, 0);
    }
}
