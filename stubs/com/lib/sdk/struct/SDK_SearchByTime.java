// Stand-in for the vendor's device SDK.
package com.lib.sdk.struct;

public class SDK_SearchByTime {
    public int st_0_nHighChannel;
    public int st_1_nLowChannel;
    /** File type; SetFileTypes packs a main type and a mask of record types into it. */
    public int st_2_nFileType;
    public SDK_SYSTEM_TIME st_3_stBeginTime = new SDK_SYSTEM_TIME();
    public SDK_SYSTEM_TIME st_4_stEndTime = new SDK_SYSTEM_TIME();
    public int st_6_nHighStreamType;
    public int st_7_nLowStreamType;

    /** st_2_nFileType = type | subTypes &lt;&lt; 8. */
    public void SetFileTypes(int type, int subTypes) {
        st_2_nFileType = (type & 0xff) | (subTypes << 8);
    }
}
