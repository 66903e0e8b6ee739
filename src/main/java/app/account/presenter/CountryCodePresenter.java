/*
 * Loads the country list for a phone-number form, tracks the chosen country, validates numbers
 * against that country's rule and asks FunSDK to send an SMS code. Construction registers an SDK
 * handle and requests countries from CountryManager. The country callback stores the list and the
 * default, then gives the view a parallel array of dial codes. sendPhoneCode records the number so
 * OnFunSDKResult can return it with the outcome, and release gives the handle back.
 */
package app.account.presenter;

import android.os.Message;

import app.account.callback.CountryCodeView;
import app.ad.sdk.CountryManager;
import app.ui.ErrorCodeHelper;
import app.common.ByteUtils;
import app.base.util.StringUtils2;
import app.country.callback.CountryCallback;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.account.CountryFlagBean;

import java.util.List;

public class CountryCodePresenter implements IFunSDKResult {
    
    public int handle;
    public CountryCodeView view;
    public CountryManager flagManager;
    public List<CountryFlagBean> countryList;
    public CountryFlagBean selectedCountry;
    public String phoneNumber;
    
    public CountryCodePresenter(CountryCodeView view) {
        this.view = view;
        initialize();
    }
    
    public final void initialize() {
        // Registers this object with FunSDK; the stored handle is passed to later SDK calls so
        // their replies reach OnFunSDKResult.
        handle = FunSDK.GetId(handle, this);
        flagManager = CountryManager.getInstance(view.getContext());
        flagManager.requestCountries(new CountryCallback() {
            @Override
            public void onCountriesLoaded(List<CountryFlagBean> flags, CountryFlagBean defaultFlag) {
                // A null or empty list, or a missing default, is reported as empty and leaves the
                // earlier state untouched.
                if (null != defaultFlag && null != flags && !flags.isEmpty()) {
                    selectedCountry = defaultFlag;
                    countryList = flags;
                    String[] countryCodes = new String[flags.size()];
                    for (int i = 0; i < flags.size(); i++) {
                        CountryFlagBean flag = flags.get(i);
                        if (null != flag) {
                            // A null entry leaves its slot null, so codes stay index-aligned with
                            // countryList, which getCountryCodeAt and selectCountry use.
                            countryCodes[i] = flag.getCountryNum();
                        }
                    }
                    view.onCountryCodesLoaded(countryCodes, defaultFlag.getCountryNum());
                } else {
                    view.onCountryListEmpty();
                }
            }
        });
    }
    
    public boolean isPhoneNumberValid(String phoneNumber) {
        if (null != selectedCountry) {
            // Until a country is selected, for example when loading failed, a generic phone check
            // replaces the country rule.
            return StringUtils2.matchesPhoneRule(phoneNumber, selectedCountry.getPhoneNumberRule());
        }
        return StringUtils2.isValidPhoneNumber(phoneNumber);
    }
    
    public String getCountryCodeAt(int position) {
        // Positions at or past the list size, or an unloaded list, give an empty string.
        if (null != countryList && position < countryList.size()) {
            CountryFlagBean flag = countryList.get(position);
            if (null != flag) {
                return flag.getCountryNum();
            }
        }
        return "";
    }
    
    public boolean isFlagsLoaded() {
        return flagManager != null && flagManager.isCountryListReady();
    }
    
    public void sendPhoneCode(String phoneNumber) {
        // Stored before the request so the later reply can report which number it belongs to; a
        // second send overwrites it.
        this.phoneNumber = phoneNumber;
        FunSDK.Log("SysSendGlobalPhoneCode:" + phoneNumber);
        FunSDK.SysSendGlobalPhoneCode(handle, ByteUtils.encodeString(phoneNumber), "re", 0);
    }
    
    @Override
    public int OnFunSDKResult(final Message msg, final MsgContent ex) {
        // A negative arg1 is an SDK error, shown through ErrorCodeHelper before the view hears of
        // the failure.
        if (msg.arg1 < 0) {
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, false);
            view.onPhoneCodeResult(phoneNumber, false);
        } else {
            view.onPhoneCodeResult(phoneNumber, true);
        }
        return 0;
    }
    
    public void selectCountry(int position) {
        // Out-of-range positions keep the previous selection, so validation keeps using the old
        // country's rule.
        if (null != countryList && position < countryList.size()) {
            selectedCountry = countryList.get(position);
        }
    }
    
    public void release() {
        // Releases the handle obtained in initialize.
        FunSDK.UnRegUser(handle);
    }
}
