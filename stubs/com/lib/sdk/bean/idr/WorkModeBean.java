// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean.idr;

import com.alibaba.fastjson.annotation.JSONField;

public class WorkModeBean {
    @JSONField(name = "ModeType")
    private int modeType;
    @JSONField(name = "NoSleepTimeSection")
    private NoSleepTimeSection noSleepTimeSection = new NoSleepTimeSection();

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public NoSleepTimeSection getNoSleepTimeSection() {
        return noSleepTimeSection;
    }

    public void setNoSleepTimeSection(NoSleepTimeSection noSleepTimeSection) {
        this.noSleepTimeSection = noSleepTimeSection;
    }

    public boolean isSupportTimeSet(int modeType) {
        return modeType == 0;
    }

    private NoSleepTimeSection selSection() {
        if (!isSupportTimeSet(modeType)) {
            return null;
        }
        if (noSleepTimeSection == null) {
            noSleepTimeSection = new NoSleepTimeSection();
        }
        return noSleepTimeSection;
    }

    @JSONField(serialize = false)
    public int[] getStartTimeBySelMode() {
        NoSleepTimeSection s = selSection();
        return s == null ? null : toTime(s.getStartTime());
    }

    public void setStartTimeBySelMode(int[] time) {
        NoSleepTimeSection s = selSection();
        if (s != null && time != null && time.length >= 2) {
            s.setStartTime(String.format("%02d:%02d", time[0], time[1]));
        }
    }

    @JSONField(serialize = false)
    public int[] getEndTimeBySelMode() {
        NoSleepTimeSection s = selSection();
        return s == null ? null : toTime(s.getEndTime());
    }

    public void setEndTimeBySelMode(int[] time) {
        NoSleepTimeSection s = selSection();
        if (s != null && time != null && time.length >= 2) {
            s.setEndTime(String.format("%02d:%02d", time[0], time[1]));
        }
    }

    @JSONField(serialize = false)
    public int getWeekMaskBySelMode() {
        NoSleepTimeSection s = selSection();
        return s == null ? 0 : s.getWeekMask();
    }

    public void setWeekMaskBySelMode(int weekMask) {
        NoSleepTimeSection s = selSection();
        if (s != null) {
            s.setWeekMask(weekMask);
        }
    }

    @JSONField(serialize = false)
    public boolean isEnableBySelMode() {
        NoSleepTimeSection s = selSection();
        return s != null && s.isEnable();
    }

    public void setEnableBySelMode(boolean enable) {
        NoSleepTimeSection s = selSection();
        if (s != null) {
            s.setEnable(enable);
        }
    }

    private static int[] toTime(String text) {
        int[] time = new int[2];
        if (text != null) {
            String[] parts = text.split(":");
            try {
                time[0] = Integer.parseInt(parts[0].trim());
                if (parts.length > 1) {
                    time[1] = Integer.parseInt(parts[1].trim());
                }
            } catch (NumberFormatException e) {
                return new int[2];
            }
        }
        return time;
    }

    public static class NoSleepTimeSection {
        @JSONField(name = "Enable")
        private boolean enable;
        @JSONField(name = "StartTime")
        private String startTime = "00:00";
        @JSONField(name = "EndTime")
        private String endTime = "24:00";
        @JSONField(name = "WeekMask")
        private int weekMask = 127;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getWeekMask() {
            return weekMask;
        }

        public void setWeekMask(int weekMask) {
            this.weekMask = weekMask;
        }
    }
}
