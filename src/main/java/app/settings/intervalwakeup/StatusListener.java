/*
 * Callback interface that receives a single integer status code.
 */
package app.settings.intervalwakeup;

public interface StatusListener {
    void onStatus(int code);
}
