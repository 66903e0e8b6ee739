package app.feature.devset.alarmbell.contract;

/**
 * Screen that lists a device's alarm voice tips.
 */
public interface VoiceTipView {
}
