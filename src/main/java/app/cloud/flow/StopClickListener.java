/*
 * Stop button of the ten-minute cellular tip dialog: passes the device id of its FlowTipRunnable
 * to the handler's onStop.
 */
package app.cloud.flow;

import android.view.View;

public class StopClickListener implements View.OnClickListener {
    public final FlowTipRunnable owner;

    public StopClickListener(FlowTipRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.handler.onStop(owner.devId);
    }
}
