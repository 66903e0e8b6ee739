package core.app.push.ability;

import app.device.ability.ResultCallback;

/**
 * Result of an ability query; the answer arrives in {@link #onResult(Object)}.
 */
public interface AbilityCallback<T> extends ResultCallback<T> {
}
