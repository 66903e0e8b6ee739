/*
 * Receives a country picked in CountryAdapter, followed by a done signal.
 */
package app.register.country;

import com.lib.sdk.bean.account.CountryFlagBean;

public interface CountryListener {
    void onSelectionDone();
    void onCountrySelected(CountryFlagBean country);
}
