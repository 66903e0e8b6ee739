package com.xm.device.idr.entity;

/**
 * A call received from a doorbell, kept locally and matched with cloud alarms by alarm ID.
 */
public class CallRecord {
    public Long id;
    public String devId;
    public long alarmID;
    public String time;
    public int state;

    public CallRecord() {
    }

    public CallRecord(Long id, String devId, long alarmID, String time, int state) {
        this.id = id;
        this.devId = devId;
        this.alarmID = alarmID;
        this.time = time;
        this.state = state;
    }

    public long getAlarmID() {
        return alarmID;
    }

    public String getDevId() {
        return devId;
    }

    public String getTime() {
        return time;
    }

    public int getState() {
        return state;
    }
}
