/*
 * Maps the device's "Camera.WhiteLight" JSON config, with fastjson binding each field to the JSON
 * key named in its @JSONField. It nests a WorkPeriod with start and end time and a MoveTrigLight
 * with level and duration.
 */
package com.sydevia.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The "Camera.WhiteLight" config of a device.
 */
public class WhiteLight {
    /**
     * These names must match the device's JSON keys exactly, including case; the Java field names
     * don't matter for the mapping.
     */
    @JSONField(name = "Enable")
    public boolean enable;
    @JSONField(name = "WorkMode")
    public String workMode;
    /**
     * A null value means the JSON had no WorkPeriod object.
     */
    @JSONField(name = "WorkPeriod")
    public WorkPeriod workPeriod;
    @JSONField(name = "MoveTrigLight")
    public MoveTrigLight moveTrigLight;

    public String getWorkMode() {
        return workMode;
    }

    public void setWorkMode(String workMode) {
        this.workMode = workMode;
    }

    public WorkPeriod getWorkPeriod() {
        return workPeriod;
    }

    public void setWorkPeriod(WorkPeriod workPeriod) {
        this.workPeriod = workPeriod;
    }

    public MoveTrigLight getMoveTrigLight() {
        return moveTrigLight;
    }

    public void setMoveTrigLight(MoveTrigLight moveTrigLight) {
        this.moveTrigLight = moveTrigLight;
    }

    /**
     * Start time in SHour and SMinute, end time in EHour and EMinute, as whole hours and minutes.
     */
    public static class WorkPeriod {
        @JSONField(name = "Enable")
        public int enable;
        @JSONField(name = "SHour")
        public int sHour;
        @JSONField(name = "SMinute")
        public int sMinute;
        @JSONField(name = "EHour")
        public int eHour;
        @JSONField(name = "EMinute")
        public int eMinute;

        public int getSHour() {
            return sHour;
        }

        public void setSHour(int sHour) {
            this.sHour = sHour;
        }

        public int getSMinute() {
            return sMinute;
        }

        public void setSMinute(int sMinute) {
            this.sMinute = sMinute;
        }

        public int getEHour() {
            return eHour;
        }

        public void setEHour(int eHour) {
            this.eHour = eHour;
        }

        public int getEMinute() {
            return eMinute;
        }

        public void setEMinute(int eMinute) {
            this.eMinute = eMinute;
        }
    }

    /**
     * Maps the MoveTrigLight object; Level and Duration are kept as the plain numbers the device
     * sends.
     */
    public static class MoveTrigLight {
        @JSONField(name = "Level")
        public int level;
        @JSONField(name = "Duration")
        public int duration;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
