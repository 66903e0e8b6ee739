package app.cloud.view;

/**
 * The screen that shows the device list: told of state changes and when all states arrived.
 */
public interface DeviceListView {
    void onDeviceStateUpdated(String mac, int status);

    void sortDevices();
}
