package app.main.light;

/**
 * Host of a light settings panel: shows and hides the loading indicator while configs are saved.
 */
public interface LightSettingListener {
    void showLoading();

    void hideLoading();

    default void dismissLoading() {
        hideLoading();
    }
}
