/*
 * Sends a new password through FunSDK for an email account, or for a phone account encoded with
 * ByteUtils.encodeAccount. PwdResetView learns whether the reply code was non-negative, and a
 * negative code is also shown through ErrorCodeHelper.
 */
package app.register.reset.presenter;

import android.os.Message;

import app.ui.ErrorCodeHelper;
import app.register.reset.view.PwdResetView;
import app.common.ByteUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

public class PwdResetPresenter implements IFunSDKResult {
    public PwdResetView view;
    public int requestId;

    public PwdResetPresenter(PwdResetView view) {
        this.view=view;
        initRequestId();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.arg1 >= 0) {
            view.onPasswordReset(true);
        } else {
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, false);
            view.onPasswordReset(false);
        }
        return 0;
    }

    public void changePwdByEmail(String account, String newPsw) {
        FunSDK.SysChangePwdByEmail(requestId, account, newPsw, 0);
    }


    public void resetPwdByPhone(String account, String newPsw) {
        FunSDK.ResetPwdXM(requestId, ByteUtils.encodeAccount(account), newPsw, 0);
    }

    public final void initRequestId() {
        requestId = FunSDK.GetId(requestId, this);
    }
}
