/*
 * Title-bar back handler that finishes the CallListActivity given to its constructor and does
 * nothing else.
 */
package com.sydevia.devset.idr.reservation;

import com.ui.controls.XTitleBar;

final class BackClickListener implements XTitleBar.LeftClickListener {
    private final CallListActivity activity;

    BackClickListener(CallListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        activity.finish();
    }
}
