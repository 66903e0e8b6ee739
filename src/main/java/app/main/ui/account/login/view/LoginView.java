/*
 * Callbacks and queries LoginPresenter needs from its screen: context, finishing state, country
 * list, auto-login flag, login type, completion and error filtering.
 */
package app.main.ui.account.login.view;

import android.content.Context;

import com.lib.sdk.bean.account.CountryFlagBean;

import java.util.List;

public interface LoginView {
    Context getContext();

    boolean isFinishing2();

    void onCountryLoaded(List<CountryFlagBean> list, CountryFlagBean defaultCountry);

    boolean isAutoLogin();

    void onLoginType(int lastLoginType);

    void onLoginDone();

    boolean shouldIgnoreError(int error);
}
