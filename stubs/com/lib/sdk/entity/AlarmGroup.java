// Stand-in for the vendor's device SDK.
package com.lib.sdk.entity;

import java.util.ArrayList;
import java.util.List;

public class AlarmGroup {
    private String date;
    private final List<AlarmInfo> infoList = new ArrayList<>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<AlarmInfo> getInfoList() {
        return infoList;
    }

    public int getCount() {
        return infoList.size();
    }
}
