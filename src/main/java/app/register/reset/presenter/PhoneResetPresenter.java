/*
 * Handles the phone path of password reset. On construction it gets a FunSDK id and requests the
 * country list, which fills the view's area codes and sets a default selectedCountry.
 * sendResetCode uses the global-phone request once the loader's list is ready, and the
 * forgot-password request otherwise. The reply reaches onCodeSent with the stored phone. Phone
 * checks follow the selected country's rule when one is set.
 */
package app.register.reset.presenter;

import android.os.Message;

import app.ui.ErrorCodeHelper;
import app.base.util.StringUtils2;
import app.country.callback.CountryCallback;
import app.ad.sdk.CountryManager;
import app.register.reset.view.ResetPwdView;
import app.common.ByteUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.account.CountryFlagBean;

import java.util.List;

public class PhoneResetPresenter implements IFunSDKResult {
    public int requestId;
    public ResetPwdView view;
    public CountryFlagBean selectedCountry;
    public CountryManager countryLoader;
    public List<CountryFlagBean> countries;
    public String phone;

    public PhoneResetPresenter(ResetPwdView view) {
        this.view = view;
        initCountries();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.arg1 < 0) {
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, false);
            view.onCodeSent(phone, false);
        } else {
            view.onCodeSent(phone, true);
        }
        return 0;
    }


    /**
     * Returns "" when no list has loaded, when item is not below the list size, or when the entry
     * is null.
     */
    public String getCountryCode(int item) {
        if (countries != null && item < countries.size()) {
            CountryFlagBean bean = countries.get(item);
            if (bean != null) {
                return bean.getCountryNum();
            }
        }
        return "";
    }

    public final void initCountries() {
        requestId = FunSDK.GetId(requestId, this);
        countryLoader = CountryManager.getInstance(view.getContext());
        countryLoader.requestCountries(new CountryCallback() {
            @Override
            public void onCountriesLoaded(List<CountryFlagBean> list, CountryFlagBean defaultCountry) {
                // The default country and a non-empty list are both required. If either is
                // missing, the view shows no countries and selectedCountry stays null, so
                // isPhoneValid falls back to the generic check.
                if (defaultCountry != null && list != null && !list.isEmpty()) {
                    selectedCountry = defaultCountry;
                    countries = list;
                    // telItems keeps the list's indexes, so a position in the view maps back
                    // through getCountryCode and selectCountry. A null entry leaves a null slot.
                    String[] telItems = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        CountryFlagBean bean = list.get(i);
                        if (bean != null) {
                            telItems[i] = bean.getCountryNum();
                        }
                    }
                    view.showCountries(telItems, defaultCountry.getCountryNum());
                } else {
                    view.showNoCountries();
                }
            }
        });
    }

    public boolean isPhoneValid(String account) {
        return selectedCountry != null ? StringUtils2.matchPhoneRule(account, selectedCountry.getPhoneNumberRule()) : StringUtils2.isPhoneValid(account);
    }

    public boolean isCountryLoaded() {
        if (countryLoader != null) {
            return countryLoader.isCountryListReady();
        }
        return false;
    }

    public void sendResetCode(String account) {
        phone = account;
        // This tests whether the loader reports its list ready, not whether this presenter's
        // callback accepted it. Only the global request encodes the account.
        if (isCountryLoaded()) {
            FunSDK.SysSendGlobalPhoneCode(requestId, ByteUtils.encodeAccount(account), "fp", 0);
        } else {
            FunSDK.SysForgetPwdXM(requestId, account, 0);
        }
    }

    public void selectCountry(int position) {
        // A position not below the list size, or a list that has not loaded, leaves the selection
        // unchanged.
        if (countries != null && position < countries.size()) {
            selectedCountry = countries.get(position);
        }
    }
}
