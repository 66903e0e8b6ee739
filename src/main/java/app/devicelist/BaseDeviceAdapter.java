package app.devicelist;

public abstract class BaseDeviceAdapter {
}
