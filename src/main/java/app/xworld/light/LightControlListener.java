package app.xworld.light;

/**
 * Host of a light control: opens the number picker for a light value.
 */
public interface LightControlListener {
    void showNumberPicker(int value, int max, boolean flag);
}
