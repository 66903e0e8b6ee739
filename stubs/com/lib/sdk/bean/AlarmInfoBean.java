// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

public class AlarmInfoBean {
    public boolean Enable;
    public int Level;
    public int AlarmType;
    public float PIRCheckTime;
    public EventHandler EventHandler = new EventHandler();
    public PirTimeSections PirTimeSection;

    public static class PirTimeSections {
        public PirTimeSection PirTimeSectionOne;
        public PirTimeSection PirTimeSectionTwo;

        public static class PirTimeSection {
            public boolean Enable;
            public String StartTime;
            public String EndTime;
            public int WeekMask;
        }
    }
}
