/*
 * Receives DevicePresenter's results for the remote device request and the device info change.
 */
package app.channel.callback;

public interface DeviceResultCallback {
     void onRemoteDeviceResult(boolean isSuccess);

     void onSysChangeResult(boolean isSuccess);
}
