/*
 * Contract a screen implements so account presenters can show progress, errors and dialogs, and
 * report country-flag loading.
 */
package app.account.callback;

import android.content.Context;

public interface AccountView {
    
    void showProgress();
    
    void showError(String message);
    
    void showAccountDialog(String title, String message);
    
    void setAgreementChecked(boolean checked);
    
    Context getContext();

    void onFlagsLoaded(boolean success);
}
