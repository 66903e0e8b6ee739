/*
 * Callback that receives a chosen hour and minute with a boolean flag.
 */
package core.feature.listener;

public interface OnTimePickListener {
    void onTimePicked(int hour, int minute, boolean flag);
}
