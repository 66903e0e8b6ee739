/*
 * Checks a password-reset code through FunSDK, for an email account or an encoded phone account,
 * and reports to CodeCheckView. A non-negative reply has its nested data.data string pulled out as
 * the reset code. A negative reply shows the error and reports null with false. release
 * unregisters the request id.
 */
package app.register.reset.presenter;

import android.os.Message;

import app.ui.ErrorCodeHelper;
import app.register.reset.view.CodeCheckView;
import app.common.ByteUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;

public class CodeCheckPresenter implements IFunSDKResult {
    public CodeCheckView view;
    public int requestId;

    public CodeCheckPresenter(CodeCheckView view) {
        requestId = FunSDK.GetId(requestId, this);
        this.view=view;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Parse errors are caught, so a successful reply with empty or malformed JSON still
        // reports success, with a null code. Example: {"data":{"data":"abc"}} yields "abc".
        if (msg.arg1 >= 0) {
            String jsonData = ex.str;
            String resetCode = null;
            try {
                if (!StringUtils.isStringNULL(jsonData)) {
                    JSONObject jsonObject = JSON.parseObject(jsonData);
                    if (jsonObject != null) {
                        if (jsonObject.containsKey("data")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data != null && data.containsKey("data")) {
                                // A value that is not a String makes this cast throw. The catch
                                // absorbs it, and resetCode stays null.
                                resetCode = (String) data.get("data");
                            }
                        }
                    }
                }
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
            view.onResetCodeChecked(resetCode, true);
        } else {
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, false);
            view.onResetCodeChecked(null, false);
        }
        return 0;
    }

    public void checkEmailCode(String account, String code) {
        FunSDK.SysCheckCodeForEmail(requestId, account, code, 0);
    }

    public void checkPhoneCode(String account, String code) {
        FunSDK.CheckResetCodeXM(requestId, ByteUtils.encodeAccount(account), code, 0);
    }

    public void release() {
        FunSDK.UnRegUser(requestId);
    }
}
