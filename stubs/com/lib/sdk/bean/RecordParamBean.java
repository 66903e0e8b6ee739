// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

public class RecordParamBean {
    public String RecordMode;
    public int PacketLength;
    public String[][] Mask;
    public String[][] TimeSection;
}
