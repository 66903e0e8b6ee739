// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean.alarm;

import java.util.Calendar;

public class SearchAlarmInfo {
    private Calendar searchCalendar;
    private int flag;

    public Calendar getSearchCalendar() {
        return searchCalendar;
    }

    public void setSearchCalendar(Calendar searchCalendar) {
        this.searchCalendar = searchCalendar;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
