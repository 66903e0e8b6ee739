package app.main.light;

public interface LightSettingListener {
}
