// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

public class SystemFunctionBean {
    public AlarmFunction AlarmFunction = new AlarmFunction();
    public EncodeFunction EncodeFunction = new EncodeFunction();
    public NetServerFunction NetServerFunction = new NetServerFunction();
    public OtherFunction OtherFunction = new OtherFunction();
    public PreviewFunction PreviewFunction = new PreviewFunction();

    /** The name under which an NVR passes the SystemFunction of one channel's camera through. */
    public static String getByPassJsonName(int channel) {
        return "bypass@SystemFunction";
    }

    public static class AlarmFunction {
        public boolean ConsumerRemote;
        public boolean IntellAlertAlarm;
        public boolean PEAInHumanPed;
        public boolean SensorAlarmCenter;
    }

    public static class EncodeFunction {
        public boolean SmartH264;
        public boolean SmartH264V2;
    }

    public static class NetServerFunction {
        public boolean Net4GSignalLevel;
        public boolean WifiModeSwitch;
        public boolean WifiRouteSignalLevel;
    }

    public static class OtherFunction {
        public boolean AlarmOutUsedAsLed;
        public boolean SupportAPPGetCameraVersion;
        public boolean SupportAlarmRemoteCall;
        public boolean SupportAlarmVoiceTips;
        public boolean SupportAlarmVoiceTipsType;
        public boolean SupportAppBindFlag;
        public boolean SupportBallTelescopic;
        public boolean SupportBoxCameraBulb;
        public boolean SupportCameraWhiteLight;
        public boolean SupportCloseVoiceTip;
        public boolean SupportConsSensorAlarmLink;
        public boolean SupportCorridorMode;
        public boolean SupportDNChangeByImage;
        public boolean SupportDetectTrack;
        public boolean SupportDoorLock;
        public boolean SupportDoubleLightBoxCamera;
        public boolean SupportDoubleLightBulb;
        public boolean SupportEldaVikVideo;
        public boolean SupportElectronicPTZ;
        public boolean SupportGetMcuVersion;
        public boolean SupportIntervalWakeUp;
        public boolean SupportKeySwitchManager;
        public boolean SupportLPWorkModeSwitch;
        public boolean SupportLowLuxMode;
        public boolean SupportMusicLightBulb;
        public boolean SupportNoDisturbing;
        public boolean SupportPIRMicrowaveAlarm;
        public boolean SupportPTZDirectionControl;
        public boolean SupportPTZTour;
        public boolean SupportPirAlarm;
        public boolean SupportPirTimeSection;
        public boolean SupportQuickReply;
        public boolean SupportReserveWakeUp;
        public boolean SupportSetDetectTrackWatchPoint;
        public boolean SupportSetPTZPresetAttribute;
        public boolean SupportSetVolume;
        public boolean SupportSoftPhotosensitive;
        public boolean SupportStatusLed;
        public boolean SupportSuspiciousDetection;
        public boolean SupportTimingSleep;
        public boolean SupportWifiHotSpot;
    }

    public static class PreviewFunction {
        public boolean StorageSpaceUsePercent;
    }
}
