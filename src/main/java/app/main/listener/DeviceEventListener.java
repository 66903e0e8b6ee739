package app.main.listener;

public interface DeviceEventListener {
}
