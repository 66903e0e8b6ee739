/*
 * View interface the presenter calls to display the loaded channel name, shutdown mode and
 * mirror/flip, and to signal save completion.
 */
package app.devicesettings.camera;

import app.ui.settings.wakeup.BaseView;

public interface SettingsView extends BaseView<SettingsPresenter> {
    /**
     * 设置通道标题
     * @param title
     */
    void setChannelName(String title);

    void setShutDownMode(int shutDownMode);

    void setPictureMirrorFlip(int pictureMirror, int pictureFlip);

    void onSaveComplete();


}
