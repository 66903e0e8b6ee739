package app.module.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.xmtech.anysee.pro.R;

/**
 * Third-party sign-in (WeChat, Facebook, LINE). No provider SDK is part of this build, so every
 * sign-in reports that it is not available and no account result is ever delivered.
 */
public class ThirdPartyLoginHelper {

    public interface LoginCallback {
        /**
         * type 1 LINE, 4 Facebook (bindInfo holds the token), 5 WeChat.
         */
        void onAccountResult(int type, String userName, String bindInfo);

        void hideLoading();
    }

    public Activity activity;
    public LoginCallback callback;

    public ThirdPartyLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void attach(LoginCallback callback) {
        this.callback = callback;
    }

    public void loginWechat() {
        reportNotAvailable();
    }

    public void loginFacebook() {
        reportNotAvailable();
    }

    public void logoutFacebook() {
    }

    public void loginLine() {
        reportNotAvailable();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        callback = null;
        activity = null;
    }

    public final void reportNotAvailable() {
        if (activity != null) {
            Toast.makeText(activity, R.string.third_party_login_unavailable, Toast.LENGTH_SHORT).show();
        }
        if (callback != null) {
            callback.hideLoading();
        }
    }
}
