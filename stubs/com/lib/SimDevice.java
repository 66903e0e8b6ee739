package com.lib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Stand-in for the vendor's device SDK: a simulated device, known by its serial number. */
public final class SimDevice {
    static final Map<String, SimDevice> ALL = new LinkedHashMap<>();
    static final String[] FACTORY = {"8a3f5c0d2e7b9001", "8a3f5c0d2e7b9002", "8a3f5c0d2e7b9003"};
    /** Days back from today that the device holds records for. */
    static final int RECORD_DAYS = 30;
    static final int[] CLIP_HOURS = {8, 12, 18};
    static final int CLIP_MINUTES = 10;

    static {
        for (String sn : FACTORY) {
            get(sn);
        }
    }

    final String sn;
    /** Digest (FunSDK.DevMD5Encrypt) of the admin password; a new device has an empty one. */
    String passwordMd5 = FunSDK.DevMD5Encrypt("");
    long clockOffsetMs;
    /** Found by the LAN search: the app reaches it on the local network. */
    boolean onLan;
    final Map<String, Object> configs = new HashMap<>();
    /** A base station's channel slots (its one channel): true where a paired camera is; null for other devices. */
    boolean[] channels;

    private SimDevice(String sn) {
        this.sn = sn;
    }

    static boolean isAddress(String id) {
        return id != null && (id.contains(":") || id.matches("\\d{1,3}(\\.\\d{1,3}){3}"));
    }

    /** The device that an id names: a serial, or a LAN/AP address for the device not yet added. */
    static synchronized SimDevice find(String id) {
        if (id == null || id.trim().isEmpty()) {
            return null;
        }
        if (isAddress(id)) {
            SimDevice d = firstUnadded();
            return d != null ? d : ALL.values().iterator().next();
        }
        return get(id.trim());
    }

    static synchronized SimDevice get(String sn) {
        SimDevice d = ALL.get(sn);
        if (d == null && sn.matches("[0-9A-Za-z]{8,32}")) {
            d = new SimDevice(sn);
            ALL.put(sn, d);
        }
        return d;
    }

    static synchronized SimDevice firstUnadded() {
        for (SimDevice d : ALL.values()) {
            if (!AccountServer.isAdded(d.sn)) {
                return d;
            }
        }
        return null;
    }

    static String baseName(String name) {
        return name.replaceFirst("^bypass@", "").replaceAll("\\.\\[\\d+\\]$", "");
    }

    static String fullName(String name, int channel) {
        return channel >= 0 && !name.endsWith("]") ? name + ".[" + channel + "]" : name;
    }

    static Object loadDefault(String name) {
        String file = "/com/lib/devconfig/" + baseName(name) + ".json";
        try (InputStream in = SimDevice.class.getResourceAsStream(file)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return JSON.parse(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    synchronized Object config(String fullName) {
        fullName = fullName.replaceFirst("^bypass@", "");
        Object v = configs.get(fullName);
        if (v == null) {
            v = loadDefault(fullName);
            if (v == null) {
                v = new JSONObject();
            }
            int ch = fullName.matches(".*\\.\\[\\d+\\]$") ? Integer.parseInt(fullName.replaceAll(".*\\.\\[(\\d+)\\]$", "$1")) : -1;
            if (ch >= 0 && v instanceof JSONArray && !"Uart.PTZTour".equals(baseName(fullName))
                    && ch < ((JSONArray) v).size() && ((JSONArray) v).get(ch) instanceof JSONObject) {
                // a per-channel name answers that channel's own object
                v = ((JSONArray) v).getJSONObject(ch);
            }
            if (v instanceof JSONObject && "SystemInfo".equals(baseName(fullName))) {
                ((JSONObject) v).put("SerialNo", sn);
            }
            configs.put(fullName, v);
        }
        return v;
    }

    synchronized void store(String fullName, Object value) {
        fullName = fullName.replaceFirst("^bypass@", "");
        configs.put(fullName, value);
        if (fullName.matches(".*\\.\\[\\d+\\]$") && value instanceof JSONObject) {
            // a channel's write also shows in the all-channel read
            Object all = config(fullName.replaceAll("\\.\\[\\d+\\]$", ""));
            int ch = Integer.parseInt(fullName.replaceAll(".*\\.\\[(\\d+)\\]$", "$1"));
            if (all instanceof JSONArray && ch < ((JSONArray) all).size() && ((JSONArray) all).get(ch) instanceof JSONObject) {
                ((JSONArray) all).set(ch, value);
            }
        }
    }

    String answer(String fullName) {
        JSONObject o = new JSONObject(true);
        o.put("Name", fullName);
        o.put("Ret", 100);
        o.put("SessionID", "0x00000001");
        o.put(fullName, config(fullName));
        return o.toJSONString();
    }

    /** Stores the value under "Name" of a JSON set request, or the whole JSON when it has no name. */
    /** OPStorageManager "Clear": the partition PartNo gets its whole space back. */
    void clearStorage(int partNo) {
        Object v = config("StorageInfo");
        JSONObject disk = v instanceof JSONArray && !((JSONArray) v).isEmpty() ? ((JSONArray) v).getJSONObject(0) : null;
        JSONArray parts = disk == null ? null : disk.getJSONArray("Partition");
        if (parts != null && partNo >= 0 && partNo < parts.size()) {
            JSONObject part = parts.getJSONObject(partNo);
            part.put("RemainSpace", part.get("TotalSpace"));
        }
    }

    void storeJson(String name, int channel, String json) {
        Object parsed = JSON.parse(json);
        if (parsed instanceof JSONObject && ((JSONObject) parsed).containsKey("Name")) {
            JSONObject o = (JSONObject) parsed;
            String key = o.getString("Name");
            store(key, o.get(key));
        } else {
            store(fullName(name, channel), parsed);
        }
    }

    /** A value of the SystemFunction config, by a path such as "OtherFunction/SupportPTZTour". */
    int ability(String path) {
        Object v = config("SystemFunction");
        for (String part : path.split("/")) {
            if (!(v instanceof JSONObject)) {
                return 0;
            }
            v = ((JSONObject) v).get(part);
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    /** The door locks paired to the device: Consumer.IsDoorLockAdded's DoorLockID. */
    synchronized JSONArray locks() {
        return configArray("Consumer.IsDoorLockAdded", "DoorLockID");
    }

    /** The array field of a config object, each made empty where the device has none yet. */
    synchronized JSONArray configArray(String name, String field) {
        Object v = config(name);
        if (!(v instanceof JSONObject)) {
            v = new JSONObject();
            store(name, v);
        }
        JSONArray list = ((JSONObject) v).getJSONArray(field);
        if (list == null) {
            list = new JSONArray();
            ((JSONObject) v).put(field, list);
        }
        return list;
    }

    /**
     * GetAllDevList of a door-lock device: its locks, then the other sensors that it holds (type 105
     * for a lock not among them), or itself with no lock id while it holds none.
     */
    synchronized JSONArray lockList() {
        JSONArray out = new JSONArray();
        List<String> ids = new ArrayList<>(locks().toJavaList(String.class));
        for (String id : sensorIds(sn)) {
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        for (String id : ids) {
            JSONObject s = sensor(id);
            JSONObject alarm = s == null ? null : s.getJSONObject("ConsSensorAlarm");
            JSONObject lock = new JSONObject(true);
            lock.put("DoorLockID", id);
            lock.put("DoorLockName", s == null ? id : s.getString("DevName"));
            lock.put("DevType", s == null ? 105 : s.getIntValue("DevType"));
            lock.put("Enable", alarm != null && alarm.getBooleanValue("Enable"));
            out.add(lock);
        }
        if (out.isEmpty()) {
            JSONObject own = new JSONObject(true);
            own.put("DoorLockID", "");
            own.put("DoorLockName", sn);
            own.put("DevType", 0);
            out.add(own);
        }
        return out;
    }

    /** The sensors the device holds: Consumer.SensorAlarm's SensorDevCfgList, which GetAllDevList lists too. */
    synchronized JSONArray sensors() {
        return configArray("Consumer.SensorAlarm", "SensorDevCfgList");
    }

    /** GetAllDevList of another device: its sensors, alarm status 1 while the sensor's alarm is on. */
    synchronized JSONArray sensorList() {
        JSONArray out = new JSONArray();
        for (Object o : sensors()) {
            JSONObject s = (JSONObject) o;
            JSONObject alarm = s.getJSONObject("ConsSensorAlarm");
            JSONObject dev = new JSONObject(true);
            dev.put("DevID", s.getString("DevID"));
            dev.put("DevName", s.getString("DevName"));
            dev.put("DevType", s.getIntValue("DevType"));
            dev.put("AlarmStatus", alarm != null && alarm.getBooleanValue("Enable") ? 1 : 0);
            out.add(dev);
        }
        return out;
    }

    synchronized JSONObject sensor(String id) {
        for (Object o : sensors()) {
            if (id.equals(((JSONObject) o).getString("DevID"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** StartAddDev: a sensor, or a lock (OPDoorLockProCmd) that is a sensor too, paired under the first free id sn-n. */
    synchronized JSONObject addSubDevice(boolean lock) {
        int n = 1;
        while (locks().contains(sn + "-" + n) || sensor(sn + "-" + n) != null) {
            n++;
        }
        JSONObject dev = new JSONObject(true);
        dev.put("DevID", sn + "-" + n);
        if (lock) {
            locks().add(sn + "-" + n);
            ((JSONObject) config("Consumer.IsDoorLockAdded")).put("ADD", true);
        }
        dev.put("DevName", (lock ? "Lock " : "Sensor ") + n);
        dev.put("DevType", lock ? 105 : 1);
        dev.put("ConsSensorAlarm", JSON.parseObject("{\"Enable\":false}"));
        sensors().add(dev);
        return dev;
    }

    /** DeleteDev: the sensor or lock leaves the device's set; with its last lock gone, none is added. */
    synchronized void removeSubDevice(String id) {
        sensors().remove(sensor(id));
        if (locks().remove(id)) {
            ((JSONObject) config("Consumer.IsDoorLockAdded")).put("ADD", !locks().isEmpty());
        }
    }

    /** ChangeDevName: the sensor or lock takes the name sent. */
    synchronized void renameSubDevice(String id, String name) {
        JSONObject s = sensor(id);
        if (s != null) {
            s.put("DevName", name);
        }
    }

    /** The serials of the sensors that the device holds (none for an unknown device). */
    public static List<String> sensorIds(String sn) {
        SimDevice d = find(sn);
        List<String> ids = new ArrayList<>();
        for (Object o : d == null ? new JSONArray() : d.sensors()) {
            ids.add(((JSONObject) o).getString("DevID"));
        }
        return ids;
    }

    /** A device added with the base station type gets its slots, empty. */
    synchronized void added(byte[] info) {
        com.lib.sdk.struct.SDBDeviceInfo d = new com.lib.sdk.struct.SDBDeviceInfo();
        com.lib.sdk.struct.StructBytes.fromBytes(d, info, 0);
        if (d.st_7_nType == 0x12310001 && channels == null) {
            channels = new boolean[1];
        }
    }

    /** OPWirelessPairing "Start": a camera pairs into the first empty slot. */
    synchronized void pair() {
        for (int ch = 0; channels != null && ch < channels.length; ch++) {
            if (!channels[ch]) {
                channels[ch] = true;
                return;
            }
        }
    }

    /** NetWork.RemoteDeviceV3 of a channel: its camera is deleted, the slot is empty again. */
    synchronized void unpair(int channel) {
        if (channels != null && channel >= 0 && channel < channels.length) {
            channels[channel] = false;
        }
    }

    /** The SDK's channel state: 1 (online) for a paired camera, -2 (not configured) for an empty slot. */
    synchronized int channelState(int channel) {
        if (channels == null) {
            return 1;
        }
        return channel >= 0 && channel < channels.length && channels[channel] ? 1 : -2;
    }

    long now() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    String time() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now());
    }

    void setTime(String text) {
        try {
            clockOffsetMs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime()
                    - System.currentTimeMillis();
        } catch (Exception e) {
            // the clock keeps its time
        }
    }

    void factoryReset() {
        synchronized (this) {
            configs.clear();
        }
        clockOffsetMs = 0;
        passwordMd5 = FunSDK.DevMD5Encrypt("");
    }

    /** Where playback of from..to starts (ms): from when a clip holds it, else the next clip's start; -1 when none. */
    long playFrom(long from, long to) {
        long[] clips = clips(from, to);
        return clips.length == 0 ? -1 : Math.max(from, clips[0]);
    }

    /** Start times (ms) of the clips recorded between from and to. */
    long[] clips(long from, long to) {
        Calendar c = Calendar.getInstance();
        long end = Math.min(to, now());
        c.setTimeInMillis(now());
        c.add(Calendar.DAY_OF_MONTH, -RECORD_DAYS);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long[] tmp = new long[(RECORD_DAYS + 1) * CLIP_HOURS.length];
        int n = 0;
        for (int day = 0; day <= RECORD_DAYS; day++) {
            for (int hour : CLIP_HOURS) {
                Calendar k = (Calendar) c.clone();
                k.set(Calendar.HOUR_OF_DAY, hour);
                long start = k.getTimeInMillis();
                if (start + CLIP_MINUTES * 60000L <= end && start + CLIP_MINUTES * 60000L > from && start <= to) {
                    tmp[n++] = start;
                }
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        long[] out = new long[n];
        System.arraycopy(tmp, 0, out, 0, n);
        return out;
    }

    /** The OPPTZControl preset and tour commands, kept in Uart.PTZPreset and Uart.PTZTour. */
    void ptz(JSONObject control) {
        if (control == null) {
            return;
        }
        String command = control.getString("Command");
        JSONObject p = control.getJSONObject("Parameter");
        if (p == null || command == null) {
            return;
        }
        int ch = p.getIntValue("Channel");
        int preset = p.getIntValue("Preset");
        JSONArray presets = array(fullName("Uart.PTZPreset", ch));
        JSONArray tours = array(fullName("Uart.PTZTour", ch));
        int tourId = p.containsKey("Tour") ? p.getIntValue("Tour") : 0;
        switch (command) {
            case "SetPreset":
                removeId(presets, preset);
                JSONObject item = new JSONObject(true);
                item.put("Id", preset);
                item.put("PresetName", p.getString("PresetName"));
                presets.add(item);
                break;
            case "SetPresetName":
                for (Object o : presets) {
                    if (o instanceof JSONObject && ((JSONObject) o).getIntValue("Id") == preset) {
                        ((JSONObject) o).put("PresetName", p.getString("PresetName"));
                    }
                }
                break;
            case "ClearPreset":
                removeId(presets, preset);
                break;
            case "AddTour":
            case "DeleteTour":
                JSONObject tour = null;
                for (Object o : tours) {
                    if (((JSONObject) o).getIntValue("Id") == tourId) {
                        tour = (JSONObject) o;
                    }
                }
                if (tour == null) {
                    tour = new JSONObject(true);
                    tour.put("Id", tourId);
                    tour.put("Tour", new JSONArray());
                    tours.add(tour);
                }
                JSONArray steps = tour.getJSONArray("Tour");
                removeId(steps, preset);
                if ("AddTour".equals(command)) {
                    JSONObject step = new JSONObject(true);
                    step.put("Id", preset);
                    step.put("Time", p.getIntValue("Step"));
                    steps.add(step);
                }
                break;
            case "ClearTour":
                for (int i = tours.size() - 1; i >= 0; i--) {
                    if (tours.getJSONObject(i).getIntValue("Id") == tourId) {
                        tours.remove(i);
                    }
                }
                break;
            default:
                break;
        }
    }

    private JSONArray array(String name) {
        Object v = config(name);
        if (!(v instanceof JSONArray)) {
            v = new JSONArray();
            store(name, v);
        }
        return (JSONArray) v;
    }

    private static void removeId(JSONArray a, int id) {
        for (int i = a.size() - 1; i >= 0; i--) {
            Object o = a.get(i);
            if (o instanceof JSONObject && ((JSONObject) o).getIntValue("Id") == id) {
                a.remove(i);
            }
        }
    }
}
