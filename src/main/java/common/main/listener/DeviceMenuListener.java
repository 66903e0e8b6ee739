package common.main.listener;

/**
 * Actions on a row of the device list: the action code, the device index and the channel.
 */
public interface DeviceMenuListener {
    void handleDeviceMenuAction(int action, int index, int channel);

    default void onAction(int action, int index, int channel) {
        handleDeviceMenuAction(action, index, channel);
    }
}
