/*
 * Receives the loaded country list and default country, both null after a failed load.
 */
package app.country.callback;

import com.lib.sdk.bean.account.CountryFlagBean;

import java.util.List;

public interface CountryCallback {
    void onCountriesLoaded(List<CountryFlagBean> countries, CountryFlagBean defaultCountry);
}
