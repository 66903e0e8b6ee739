/*
 * Plain mutable data holder that groups three nested settings records (channel, threshold and
 * schedule); all fields are public, with no validation or defaults beyond Java's zero and false.
 */
package app.device.config;

public class ConfigHolder {

    public ChannelConfig channelConfig;

    public ThresholdConfig thresholdConfig;

    public ScheduleConfig scheduleConfig;

    public static class ChannelConfig {
        public int channelId;
        public boolean enabled;
        public int streamType;
        public int quality;
    }

    public static class ThresholdConfig {
        public int minValue;
        public int maxValue;
        public boolean enabled;
    }

    public static class ScheduleConfig {
        public int startHour;
        public int endHour;
        public int dayMask;
        public boolean enabled;
    }
}
