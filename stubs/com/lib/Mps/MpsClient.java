package com.lib.Mps;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lib.Engine;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the vendor's device SDK: the alarm push and cloud alarm message client. Links are
 * kept in memory; the cloud holds no alarm messages, so searches answer with none.
 */
public class MpsClient {
    private static final Set<String> LINKED = new HashSet<>();

    public static int Init(int user, byte[] initInfo, int netType) {
        return 0;
    }

    /** 1 while the device is linked for alarm push, else 0. */
    public static int GetLinkState(String devId) {
        synchronized (LINKED) {
            return LINKED.contains(devId) ? 1 : 0;
        }
    }

    public static int LinkDevEx(int user, String devId, String user2, String pwd, String info, String name, int seq) {
        link(devId, true);
        Engine.post(user, 6000, 0, 0, devId, null, seq);
        return 0;
    }

    public static int LinkDevsBatch(int user, String devIds, String info, String a, String b, String c, String d, String e, int seq) {
        for (String id : devIds.split(";")) {
            link(id, true);
        }
        Engine.post(user, 6019, 0, 0, devIds, null, seq);
        return 0;
    }

    public static int UnLinkDevsBatch(int user, String devIds, String token, int flag, int seq) {
        for (String id : devIds.split(";")) {
            link(id, false);
        }
        Engine.post(user, 6020, 0, 0, devIds, null, seq);
        return 0;
    }

    public static int UnlinkDev(int user, String devId, int seq) {
        link(devId, false);
        Engine.post(user, 6001, 0, 0, devId, null, seq);
        return 0;
    }

    public static int UnlinkDevAbnormal(int user, String devId, String token, int seq) {
        return UnlinkDev(user, devId, seq);
    }

    public static int UnlinkAllAccountsOfDev(int user, String devId, int seq) {
        return UnlinkDev(user, devId, seq);
    }

    private static void link(String devId, boolean on) {
        if (devId == null || devId.trim().isEmpty()) {
            return;
        }
        synchronized (LINKED) {
            if (on) {
                LINKED.add(devId.trim());
            } else {
                LINKED.remove(devId.trim());
            }
        }
    }

    public static int DeleteMediaFile(int user, String devId, String type, String ids, int seq) {
        Engine.post(user, 6012, 0, 0, ids, null, seq);
        return 0;
    }

    /** arg3 is the number of alarm strings in pData: none. */
    public static int SearchAlarmInfo(int user, byte[] req, int seq) {
        Engine.post(user, 6003, 0, 0, "", null, seq, 0, 0, 0);
        return 0;
    }

    public static int SearchAlarmInfoByTime(int user, byte[] req, int seq) {
        return SearchAlarmInfo(user, req, seq);
    }

    public static int SearchAlarmLastTimeByType(int user, String devId, String stream, String type, int channel, int seq) {
        Engine.post(user, 6017, 0, 0, "", null, seq);
        return 0;
    }

    /** Days of the month with alarm messages, as JSON in str: none. */
    public static int SearchAlarmByMoth(int user, String devId, int channel, String stream, int time, int seq) {
        Engine.post(user, 6014, 0, 0, "{}", "{}".getBytes(StandardCharsets.UTF_8), seq);
        return 0;
    }

    /** Writes a plain grey picture of the asked size (or a small one) to path; arg1 0 when written, else -1. */
    public static int DownloadAlarmImage(int user, String devId, String path, String alarmJson, int width, int height, int seq) {
        int result = writeImage(path, width > 0 ? Math.min(width, 640) : 160, height > 0 ? Math.min(height, 360) : 90) ? 0 : -1;
        Engine.post(user, 6003, result, 0, path, null, seq);
        return 0;
    }

    private static boolean writeImage(String path, int width, int height) {
        if (path == null) {
            return false;
        }
        try {
            File f = new File(path);
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(Color.GRAY);
            try (FileOutputStream out = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return f.length() > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
