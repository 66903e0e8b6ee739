/*
 * Requests the country list as soon as it is constructed. The view shows country selection when a
 * list arrives and hides it when the list is null; the default country is ignored.
 */
package app.register.reset.presenter;

import app.country.callback.CountryCallback;
import app.ad.sdk.CountryManager;
import app.register.reset.view.AccountLoginView;

import com.lib.sdk.bean.account.CountryFlagBean;

import java.util.List;

public class CountryLoadObserver implements CountryCallback {
    public CountryManager countryLoader;
    public AccountLoginView view;

    public CountryLoadObserver(AccountLoginView view) {
        this.view = view;
        countryLoader = CountryManager.getInstance(view.getContext());
        countryLoader.requestCountries(this);
    }

    @Override
    public void onCountriesLoaded(List<CountryFlagBean> list, CountryFlagBean defaultCountry) {
        if (list != null) {
            view.setCountryVisible(true);
        } else {
            view.setCountryVisible(false);
        }
    }
}
