// Stand-in for the vendor's device SDK.
package com.lib.sdk.entity;

import java.io.Serializable;

public class TimeItem implements Serializable {
    /** "HH:mm:ss-HH:mm:ss", as in a TimeSection entry after its flag. */
    private String time;
    /** Display text of the selected weekdays. */
    private String weeks;
    private boolean open;
    /** Bit d set: the slot applies on weekday d (0 = Sunday). */
    private int weekMask;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getWeekMask() {
        return weekMask;
    }

    public void setWeekMask(int weekMask) {
        this.weekMask = weekMask;
    }

    /** Writes this slot as entry section of every weekday row: "1 start-end" where it is on. */
    public void setTimeSection(int section, String[][] timeSection) {
        if (timeSection == null || time == null) {
            return;
        }
        for (int d = 0; d < timeSection.length; d++) {
            if (timeSection[d] != null && section >= 0 && section < timeSection[d].length) {
                boolean on = open && (weekMask & (1 << d)) != 0;
                timeSection[d][section] = (on ? "1 " : "0 ") + time;
            }
        }
    }
}
