package com.app.alarm.media.adapter;

import com.lib.sdk.entity.AlarmInfo;

/**
 * One entry of a media grid: a local picture or video file, or a cloud alarm with its time.
 */
public class AlarmItem {
    public String path;
    public int type;
    public boolean isVideo;
    public boolean checked;
    public int[] time;
    public AlarmInfo alarmInfo;

    public AlarmItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int[] getTime() {
        return time;
    }

    public void setTime(int[] time) {
        this.time = time;
    }

    public AlarmInfo getAlarmInfo() {
        return alarmInfo;
    }

    public void setAlarmInfo(AlarmInfo alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    /** What the entry shows: the alarm for a cloud entry, else the file path. */
    public Object getData() {
        return alarmInfo != null ? alarmInfo : path;
    }
}
