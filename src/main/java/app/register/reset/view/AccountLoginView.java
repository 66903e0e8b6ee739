/*
 * View for an account-login screen. CountryLoadObserver uses its context and shows or hides
 * country selection through it.
 */
package app.register.reset.view;

import android.content.Context;

public interface AccountLoginView {
    void showAccount(String account);

    void showLoginError(String code, String message);

    void setAutoLoginChecked(boolean checked);

    Context getContext();

    void showLoading();

    void setCountryVisible(boolean visible);
}
