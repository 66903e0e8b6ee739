/*
 * Callback that also receives the manager's flag alongside each result.
 */
package app.device.ability;

public interface FlaggedCallback<T> extends ResultCallback<T> {
    void onResultFlagged(T t, boolean flag);
}
