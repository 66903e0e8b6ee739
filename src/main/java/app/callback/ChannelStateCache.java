package app.callback;

/**
 * The settings of a battery device's channel as one screen edits them (recording, capture, device
 * power), handed on to be saved. It can also stand as the callback of the device password dialog,
 * told of a new password.
 */
public class ChannelStateCache {

    public static class RecordSettings {
        public int quality;
        public int type;
        public int pirLength;
        public boolean localSave;
    }

    public static class CaptureSettings {
        public int quality;
        public int priority;
        public boolean localSave;
    }

    public static class DeviceSettings {
        public int wifiWake;
        public int externalPower;
        public int pushInterval;
        public boolean lowBatteryPush;
        public int forceShutDownMode;
        public boolean breathLamp;
        public boolean chargingSleep;
    }

    public RecordSettings record;
    public CaptureSettings capture;
    public DeviceSettings device;

    public void onPasswordChanged(String devId, String newPassword) {
    }
}
