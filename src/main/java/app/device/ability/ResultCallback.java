package app.device.ability;

/**
 * DeviceAbilityManager reads T by reflection from the implementing class's first interface.
 */
public interface ResultCallback<T> {
    void onResult(T t);
}
