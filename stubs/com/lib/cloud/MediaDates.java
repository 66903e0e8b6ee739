package com.lib.cloud;

import java.util.Locale;

// Stand-in for the vendor's device SDK: the days of a month that hold cloud recordings.
public class MediaDates {
    public int st_3_nItemCount;
    public DateItem[] st_4_date = new DateItem[31];

    public MediaDates() {
        for (int i = 0; i < st_4_date.length; i++) {
            st_4_date[i] = new DateItem();
        }
    }

    public static class DateItem {
        public int st_0_year;
        public int st_1_month;
        public int st_2_day;

        /** The day as "yyyy-MM-dd". */
        public String getDate() {
            return String.format(Locale.US, "%04d-%02d-%02d", st_0_year, st_1_month, st_2_day);
        }
    }
}
