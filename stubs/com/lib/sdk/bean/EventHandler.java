// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

public class EventHandler {
    public boolean AlarmOutEnable;
    public int AlarmOutLatch = 10;
    public boolean MessageEnable;
    public boolean PtzEnable;
    public Object[][] PtzLink = {{"None", 0}, {"None", 0}, {"None", 0}, {"None", 0}};
    public boolean RecordEnable;
    public String RecordMask = "0x00000000";
    public boolean SnapEnable;
    public String SnapShotMask = "0x00000000";
    public String[][] TimeSection;
    public boolean VoiceEnable;
    public int VoiceType;
}
