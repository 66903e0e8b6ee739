package com.lib.cloud;

import com.lib.Engine;
import com.lib.sdk.struct.StructBytes;

/** Stand-in for the vendor's device SDK: the cloud recording directory; the account has no cloud storage, so it holds none. */
public class CloudDirectory {
    public static int SearchMediaByMoth(int user, String devId, int channel, String stream, int time, int seq) {
        Engine.post(user, 6201, 0, 0, devId, StructBytes.toBytes(new MediaDates()), seq);
        return 0;
    }

    public static int SearchMediaByTime(int user, Object channel, Object devId, String stream, int start, int end, int seq) {
        Engine.post(user, 6200, 0, 0, String.valueOf(devId), null, seq);
        return 0;
    }

    public static int SearchMediaByTimeV2(int user, Object channel, Object devId, String stream, int start, int end,
                                          String msgName, int type, int seq) {
        Engine.post(user, 6203, 0, 0, String.valueOf(devId), null, seq);
        return 0;
    }

    public static int SetDownloadThumbnailMaxQueue(int size) {
        return 0;
    }
}
