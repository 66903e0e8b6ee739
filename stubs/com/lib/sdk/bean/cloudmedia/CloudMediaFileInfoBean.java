// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean.cloudmedia;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CloudMediaFileInfoBean {
    public String startTime;
    public String endTime;
    public String indexFile;

    public Date getStartTimeByYear() {
        return parse(startTime);
    }

    public Date getEndTimeByYear() {
        return parse(endTime);
    }

    public int getFileTimeLong() {
        Date start = parse(startTime), end = parse(endTime);
        return start == null || end == null ? 0 : (int) ((end.getTime() - start.getTime()) / 1000);
    }

    public int getStartTimes() {
        Date start = parse(startTime);
        if (start == null) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(start);
        return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
    }

    static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return startTime + "-" + endTime;
    }
}
