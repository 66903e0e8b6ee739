/*
 * Button of the illegal-user dialog from CellularStatusCallback: reports (false, true), so video
 * must not play and must finish.
 */
package app.cloud.flow;

import android.view.View;

public class IllegalUserListener implements View.OnClickListener {
    public final CellularStatusCallback owner;
    public IllegalUserListener(CellularStatusCallback owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        owner.callback.onResult(false, true);
    }
}
