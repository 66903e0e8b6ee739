/*
 * Continue button of the ten-minute cellular tip dialog: passes the device id of its
 * FlowTipRunnable to the handler's onContinue.
 */
package app.cloud.flow;

import android.view.View;

public class ContinueClickListener implements View.OnClickListener {
    public final FlowTipRunnable owner;

    public ContinueClickListener(FlowTipRunnable owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        owner.handler.onContinue(owner.devId);
    }
}
