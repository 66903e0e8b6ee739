package app.preload;

/**
 * Battery reports of a sleeping device.
 */
public class BatteryMonitor {

    public interface BatteryListener {
        /** chargeState: 0 not charging, 1 charging, 2 full, 3 no battery data; powerLevel 0 to 4. */
        void onBatteryChanged(int result, int chargeState, int powerLevel);
    }
}
