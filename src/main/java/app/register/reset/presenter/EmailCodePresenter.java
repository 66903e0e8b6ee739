/*
 * Sends an email verification code through FunSDK. It reports to SendCodeView with the address
 * last passed to sendEmailCode, and a negative reply is also shown through ErrorCodeHelper.
 */
package app.register.reset.presenter;

import android.os.Message;

import app.ui.ErrorCodeHelper;
import app.register.reset.view.SendCodeView;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

public class EmailCodePresenter implements IFunSDKResult {
    public int requestId;
    /**
     * Kept so the asynchronous reply can name its address. A second send before the reply
     * overwrites it.
     */
    public String email;
    public SendCodeView view;

    public EmailCodePresenter(SendCodeView view) {
        this.view = view;
        initRequestId();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.arg1 < 0) {
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, false);
            view.onCodeSent(email, false);
        } else {
            view.onCodeSent(email, true);
        }
        return 0;
    }

    public final void initRequestId() {
        requestId = FunSDK.GetId(requestId, this);
    }

    public void sendEmailCode(String sendEmail) {
        email = sendEmail;
        FunSDK.SysSendCodeForEmail(requestId, sendEmail, 0);
    }
}
