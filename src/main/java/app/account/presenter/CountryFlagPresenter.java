/*
 * Requests the country list on construction and tells the AccountView whether one arrived; any
 * non-null list counts as success, even an empty one, and the default flag is ignored.
 */
package app.account.presenter;

import com.lib.sdk.bean.account.CountryFlagBean;

import java.util.List;

import app.account.callback.AccountView;
import app.ad.sdk.CountryManager;
import app.country.callback.CountryCallback;

public class CountryFlagPresenter implements CountryCallback {
    
    public AccountView view;
    public CountryManager flagManager;
    
    public CountryFlagPresenter(AccountView view) {
        this.view = view;
        flagManager = CountryManager.getInstance(view.getContext());
        flagManager.requestCountries(this);
    }
    
    @Override
    public void onCountriesLoaded(List<CountryFlagBean> flags, CountryFlagBean defaultFlag) {
        if (null != flags) {
            view.onFlagsLoaded(true);
        } else {
            view.onFlagsLoaded(false);
        }
    }
}
