/*
 * Receives dial-code lists and phone-code send results from CountryCodePresenter, and supplies the
 * Context it needs.
 */
package app.account.callback;

import android.content.Context;

public interface CountryCodeView {
    
    void onCountryCodesLoaded(String[] codes, String defaultCode);
    
    void onPhoneCodeResult(String phoneNumber, boolean success);
    
    void onCountryListEmpty();
    
    Context getContext();
}
