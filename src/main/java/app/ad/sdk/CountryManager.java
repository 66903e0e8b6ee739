/*
 * Loads the list of phone country codes from FunSDK once and hands it to callers through
 * CountryCallback. requestCountries sends SysGetPhoneSupportAreaCode only when the
 * SUPPORT_GLOBAL_TEL switch is on and no list is loaded yet, and keeps the caller's callback. The
 * SDK reply reaches OnFunSDKResult, which passes the text to parseCountries; that fills
 * countryList and defaultCountry and calls the stored callback. Later calls get the loaded list at
 * once. The instance registers with FunSDK in its constructor and unregisters in release.
 */
package app.ad.sdk;

import android.content.Context;
import android.os.Message;

import app.country.callback.CountryCallback;
import app.util.FeatureSwitch;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.account.CountryFlagBean;

import java.util.List;

public class CountryManager implements IFunSDKResult {
    /**
     * Shared instance built by getInstance; release sets it back to null so the next getInstance
     * builds and registers a new one.
     */
    public static CountryManager instance;
    public Context context;
    public int msgId;
    public List<CountryFlagBean> countryList;
    public CountryFlagBean defaultCountry;
    public CountryCallback callback;

    public CountryManager(Context context) {
        this.context = context;
        registerId();
    }
    /**
     * Once an instance exists, the context passed on later calls is ignored.
     */
    public static CountryManager getInstance(Context context){
        if (instance==null){
            instance = new CountryManager(context);
        }
        return instance;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only reply 5081, the answer to SysGetPhoneSupportAreaCode, is handled; other message
        // codes return 0 untouched.
        switch (msg.what) {
            case 5081:
                // A negative arg1 marks a failed lookup: the stored callback gets null for both
                // list and default, and countryList keeps its previous value.
                if (msg.arg1 < 0) {
                    if (callback != null) {
                        callback.onCountriesLoaded(null, null);
                    }
                    return 0;
                }
                parseCountries(msgContent.str);
                break;
        }
        return 0;
    }

    public final void parseCountries(String jsonData) {
        // fastjson gives null for null or empty text, which is reported the same way as a failed
        // reply.
        countryList = JSON.parseArray(jsonData, CountryFlagBean.class);
        if (countryList == null) {
            if (callback != null) {
                callback.onCountriesLoaded(null, null);
            }
            return;
        }

        // Reset first so a reload without a flagged entry reports no default instead of the old
        // one; the first flagged country wins.
        defaultCountry = null;
        for (CountryFlagBean country : countryList) {
            if (country.isDefalutCountry()) {
                defaultCountry = country;
                break;
            }
        }
        if (callback != null) {
            callback.onCountriesLoaded(countryList, defaultCountry);
        }
    }
    /**
     * The callback is stored only when an SDK request goes out; each call made before the reply
     * sends another request and replaces the stored callback, so only the latest caller hears the
     * reply.
     */
    public void requestCountries(CountryCallback callback) {
        try {
            if (context!=null&&FeatureSwitch.isEnabled(context, "SUPPORT_GLOBAL_TEL")) {
                if (countryList == null) {
                    this.callback = callback;
                    FunSDK.SysGetPhoneSupportAreaCode(msgId, 0);
                    return;
                }
                if (callback != null) {
                    callback.onCountriesLoaded(countryList, defaultCountry);
                }
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Reached when context is null, the switch is off or the check threw; the caller gets
        // whatever is loaded, which may be null.
        if (callback != null) {
            callback.onCountriesLoaded(countryList, defaultCountry);
        }
    }

    public final void registerId(){
        // The id returned here is passed on every SDK call of this class so its replies come back
        // to OnFunSDKResult.
        msgId = FunSDK.GetId(msgId, this);
    }
    public boolean isCountryListReady(){
        return FeatureSwitch.isEnabled(context, "SUPPORT_GLOBAL_TEL") && countryList != null;
    }
    /**
     * Unregisters from the SDK and clears the static reference; this object keeps its fields.
     */
    public void release(){
        FunSDK.UnRegUser(msgId);
        instance = null;
    }

}
