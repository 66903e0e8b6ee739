// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

public class AlarmModeMenuBean {
    public int icon;
    public String title;
    public String tips;

    public AlarmModeMenuBean(int icon, String title, String tips) {
        this.icon = icon;
        this.title = title;
        this.tips = tips;
    }
}
