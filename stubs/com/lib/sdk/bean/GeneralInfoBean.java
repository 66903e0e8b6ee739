// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

public class GeneralInfoBean {
    public String OverWrite = "OverWrite";
}
