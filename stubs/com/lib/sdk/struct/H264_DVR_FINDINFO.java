// Stand-in for the vendor's device SDK.
package com.lib.sdk.struct;

import java.io.Serializable;

public class H264_DVR_FINDINFO implements Serializable {
    public int st_0_nChannelN0;
    /** File type; SetFileTypes packs a main type and a mask of record types into it. */
    public int st_1_nFileType;
    public H264_DVR_TIME st_2_startTime = new H264_DVR_TIME();
    public H264_DVR_TIME st_3_endTime = new H264_DVR_TIME();
    public int st_6_StreamType;

    /** st_1_nFileType = type | subTypes &lt;&lt; 8. */
    public void SetFileTypes(int type, int subTypes) {
        st_1_nFileType = (type & 0xff) | (subTypes << 8);
    }
}
