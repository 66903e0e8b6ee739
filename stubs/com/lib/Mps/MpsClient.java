/*
 * In-memory imitation of the alarm push and cloud alarm message client, so its code says nothing
 * about how the real client behaves. Link and unlink calls add or remove trimmed serials in
 * LINKED, and each call reports back through Engine.post under the caller's seq. SearchAlarmInfo
 * decodes the request with StructBytes and collects alarm times from alarmTimes for the device and
 * for each sensor id that SimDevice gives. It sorts them newest first and packs up to PAGE
 * NUL-terminated JSON strings into the posted data. Alarm ids have the form
 * serial_channel_yyyyMMddHHmmss, and DeleteMediaFile stores them in DELETED, so later searches and
 * SearchAlarmByMoth skip those alarms. Both static sets are locked on themselves.
 */
package com.lib.Mps;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lib.Engine;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.StructBytes;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the vendor's device SDK: the alarm push and cloud alarm message client. Links are
 * kept in memory; every device has a motion alarm with a picture at ALARM_TIMES (three in its
 * recorded clips, one just after midnight) on each of the last ALARM_DAYS days, and each sensor it
 * holds a sensor alarm at the same times, answered newest first; deleted alarms stay deleted.
 */
public class MpsClient {
    private static final Set<String> LINKED = new HashSet<>();
    private static final Set<String> DELETED = new HashSet<>();
    static final int ALARM_DAYS = 30;
    static final int[][] ALARM_TIMES = {{18, 2, 0}, {12, 2, 0}, {8, 2, 0}, {0, 0, 5}};
    static final int PAGE = 20;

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
        synchronized (DELETED) {
            for (String id : ids == null ? new String[0] : ids.split(";")) {
                DELETED.add(id.trim());
            }
        }
        Engine.post(user, 6012, 0, 0, ids, null, seq);
        return 0;
    }

    /** arg3 is the number of alarm JSON strings packed (NUL-terminated) in pData, at most PAGE. */
    public static int SearchAlarmInfo(int user, byte[] req, int seq) {
        XPMS_SEARCH_ALARMINFO_REQ r = new XPMS_SEARCH_ALARMINFO_REQ();
        StructBytes.fromBytes(r, req, 0);
        String sn = StructBytes.toString(r.st_00_Uuid);
        int channel = Math.max(r.st_04_Channel, 0);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int n = 0;
        // the device's own alarms and, under their serials, those of the sensors it holds, newest first
        List<Object[]> alarms = new ArrayList<>();
        List<String> subs = new ArrayList<>(com.lib.SimDevice.sensorIds(sn));
        subs.add(0, null);
        for (String sub : subs) {
            for (long t : alarmTimes(sub == null ? sn : sub, channel, millis(r.st_02_StarTime), millis(r.st_03_EndTime) + 999)) {
                alarms.add(new Object[]{t, sub});
            }
        }
        alarms.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
        for (Object[] alarm : alarms) {
            long t = (Long) alarm[0];
            String sub = (String) alarm[1];
            String time = format(t, "yyyy-MM-dd HH:mm:ss");
            String id = alarmId(sub == null ? sn : sub, channel, t);
            String json = sub != null ? "{\"ID\":\"" + id + "\",\"AlarmInfo\":{\"Channel\":" + channel + ",\"Event\":\"ConsSensorAlarm\",\"StartTime\":\""
                    + time + "\",\"LinkCenterExt\":{\"SubSn\":\"" + sub + "\"}}}"
                    : "{\"ID\":\"" + id + "\",\"AlarmInfo\":{\"Channel\":" + channel
                    + ",\"Event\":\"VideoMotion\",\"StartTime\":\"" + time + "\"},\"PicInfo\":{\"ObjName\":\"" + id + ".jpg\"}}";
            byte[] b = json.getBytes(StandardCharsets.UTF_8);
            out.write(b, 0, b.length);
            out.write(0);
            if (++n == PAGE) {
                break;
            }
        }
        Engine.post(user, 6003, 0, 0, sn, out.toByteArray(), seq, n, 0, 0);
        return 0;
    }

    private static String alarmId(String sn, int channel, long t) {
        return sn + "_" + channel + "_" + format(t, "yyyyMMddHHmmss");
    }

    /** Times (ms) of the device's alarms not deleted between from and to, newest first. */
    static List<Long> alarmTimes(String sn, int channel, long from, long to) {
        List<Long> list = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        long now = day.getTimeInMillis();
        for (int d = 0; d <= ALARM_DAYS; d++) {
            for (int[] at : ALARM_TIMES) {
                Calendar c = (Calendar) day.clone();
                c.set(Calendar.HOUR_OF_DAY, at[0]);
                c.set(Calendar.MINUTE, at[1]);
                c.set(Calendar.SECOND, at[2]);
                c.set(Calendar.MILLISECOND, 0);
                long t = c.getTimeInMillis();
                boolean deleted;
                synchronized (DELETED) {
                    deleted = DELETED.contains(alarmId(sn, channel, t));
                }
                if (!sn.isEmpty() && !deleted && t <= now && t >= from && t <= to) {
                    list.add(t);
                }
            }
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return list;
    }

    private static long millis(SDK_SYSTEM_TIME t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t.st_0_year, t.st_1_month - 1, t.st_2_day, t.st_4_hour, t.st_5_minute, t.st_6_second);
        return c.getTimeInMillis();
    }

    private static String format(long t, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(t);
    }

    public static int SearchAlarmInfoByTime(int user, byte[] req, int seq) {
        return SearchAlarmInfo(user, req, seq);
    }

    public static int SearchAlarmLastTimeByType(int user, String devId, String stream, String type, int channel, int seq) {
        Engine.post(user, 6017, 0, 0, "", null, seq);
        return 0;
    }

    /** Days of the month (from time, in seconds) with alarm messages, as {"dates":[{"time":..}]} in str. */
    public static int SearchAlarmByMoth(int user, String devId, int channel, String stream, int time, int seq) {
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(time * 1000L);
        from.set(Calendar.DAY_OF_MONTH, 1);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.MONTH, 1);
        StringBuilder json = new StringBuilder("{\"dates\":[");
        String last = null;
        for (long t : alarmTimes(devId == null ? "" : devId, Math.max(channel, 0), from.getTimeInMillis(), to.getTimeInMillis() - 1)) {
            String date = format(t, "yyyy-MM-dd");
            if (!date.equals(last)) {
                json.append(last == null ? "" : ",").append("{\"time\":\"").append(date).append(" 00:00:00\"}");
                last = date;
            }
        }
        String str = json.append("]}").toString();
        Engine.post(user, 6014, 0, 0, str, str.getBytes(StandardCharsets.UTF_8), seq);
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
