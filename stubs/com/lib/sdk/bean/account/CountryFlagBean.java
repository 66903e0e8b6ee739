// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean.account;

import java.io.Serializable;

public class CountryFlagBean implements Serializable {
    private String countryName;
    private String countryNum;
    private String phoneNumberRule;
    private boolean defalutCountry;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryNum() {
        return countryNum;
    }

    public void setCountryNum(String countryNum) {
        this.countryNum = countryNum;
    }

    public String getPhoneNumberRule() {
        return phoneNumberRule;
    }

    public void setPhoneNumberRule(String phoneNumberRule) {
        this.phoneNumberRule = phoneNumberRule;
    }

    public boolean isDefalutCountry() {
        return defalutCountry;
    }

    public void setDefalutCountry(boolean defalutCountry) {
        this.defalutCountry = defalutCountry;
    }
}
