// Stand-in for the vendor's device SDK.
package com.lib.sdk.struct;

import java.io.Serializable;
import java.util.Locale;

public class SDK_SYSTEM_TIME implements Serializable {
    public int st_0_year;
    public int st_1_month;
    public int st_2_day;
    public int st_3_wday;
    public int st_4_hour;
    public int st_5_minute;
    public int st_6_second;

    /** Sortable text of the time, "yyyyMMddHHmmss". */
    public String getTime() {
        return String.format(Locale.ENGLISH, "%04d%02d%02d%02d%02d%02d",
                st_0_year, st_1_month, st_2_day, st_4_hour, st_5_minute, st_6_second);
    }
}
