package app.xworld.light;

/**
 * Host of a light control: opens the number picker for a light value and hears the light switch.
 */
public interface LightControlListener {
    void showNumberPicker(int value, int max, boolean flag);

    default void onLightStateChanged(boolean open) {
    }
}
