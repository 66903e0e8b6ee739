// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Locale;

/** The OPSCalendar query of one month; days with records go into the record map as "yyyyMMdd" keys. */
public class OPSCalendarMonth {
    private String event;
    private String fileType;
    private String rev;
    private int year;
    private int month;
    private final HashMap<Object, Boolean> recordMap = new HashMap<>();

    public void setEvent(String event) { this.event = event; }
    public void setFileType(String fileType) { this.fileType = fileType; }
    public void setRev(String rev) { this.rev = rev; }
    public void setYear(int year) { this.year = year; }
    public void setMonth(int month) { this.month = month; }

    public HashMap<Object, Boolean> getRecordMap() {
        return recordMap;
    }

    public void setRecordMap(HashMap<Object, Boolean> map) {
        recordMap.clear();
        if (map != null) {
            recordMap.putAll(map);
        }
    }

    public String getSendMsg() {
        JSONObject p = new JSONObject(true);
        p.put("Event", event);
        p.put("FileType", fileType);
        p.put("Month", month);
        p.put("Rev", rev);
        p.put("Year", year);
        JSONObject o = new JSONObject(true);
        o.put("Name", "OPSCalendar");
        o.put("OPSCalendar", p);
        return o.toJSONString();
    }

    /** Reads the reply's day mask (bit 0 the 1st) for the month set before. */
    public boolean onParse(String json) {
        try {
            JSONObject o = JSON.parseObject(json);
            JSONObject p = o == null ? null : o.getJSONObject("OPSCalendar");
            if (p == null || !p.containsKey("Mask")) {
                return false;
            }
            long mask = p.getLongValue("Mask");
            for (int day = 1; day <= 31; day++) {
                if ((mask & (1L << (day - 1))) != 0) {
                    recordMap.put(String.format(Locale.ENGLISH, "%04d%02d%02d", year, month, day), true);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
