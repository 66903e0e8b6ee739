package app.main.light;

public interface TimeSettingListener {
}
