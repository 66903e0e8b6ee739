package app.main.light;

import app.xworld.light.LightControlListener;

/**
 * The door lock live view's name for the light control host: it opens the number picker.
 */
public interface TimeSettingListener extends LightControlListener {
}
