// Stand-in for the vendor's device SDK.
package com.lib.sdk.struct;

import java.io.Serializable;
import java.util.Locale;

public class H264_DVR_FILE_DATA implements Serializable {
    public int st_0_ch;
    /** Size in KB. */
    public int st_1_size;
    public byte[] st_2_fileName = new byte[108];
    public SDK_SYSTEM_TIME st_3_beginTime = new SDK_SYSTEM_TIME();
    public SDK_SYSTEM_TIME st_4_endTime = new SDK_SYSTEM_TIME();
    public int st_6_StreamType;
    /** -1 not downloaded; other values are set by the app's download queue. */
    public int downloadStatus = -1;
    /** 0 from the device, 1 from the cloud. */
    public int downloadType;
    private Enum<?> recordLenType;

    public String getFileName() {
        return StructBytes.toString(st_2_fileName);
    }

    /** Seconds of the day of the begin time. */
    public long getLongStartTime() {
        return st_3_beginTime.st_4_hour * 3600L + st_3_beginTime.st_5_minute * 60L + st_3_beginTime.st_6_second;
    }

    /** Seconds of the day of the end time; an end on a later day than the begin gives 24:00:00. */
    public long getLongEndTime24Hours() {
        SDK_SYSTEM_TIME b = st_3_beginTime, e = st_4_endTime;
        if (e.st_0_year * 10000 + e.st_1_month * 100 + e.st_2_day > b.st_0_year * 10000 + b.st_1_month * 100 + b.st_2_day) {
            return 24 * 3600L;
        }
        return e.st_4_hour * 3600L + e.st_5_minute * 60L + e.st_6_second;
    }

    /** "HH:mm:ss" of the begin time. */
    public String getStartTimeOfDay() {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", st_3_beginTime.st_4_hour, st_3_beginTime.st_5_minute, st_3_beginTime.st_6_second);
    }

    public Enum<?> getRecordLenType() {
        return recordLenType;
    }

    public void setRecordLenType(Enum<?> recordLenType) {
        this.recordLenType = recordLenType;
    }
}
