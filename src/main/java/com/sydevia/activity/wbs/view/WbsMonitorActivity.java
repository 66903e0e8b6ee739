/*
 * Puts a channel-aware bottom bar (WbsMonitorBottomFragment) on the inherited monitor page and
 * answers PanoramaCallback by forwarding to the inherited player methods. After the parent set up
 * the page, afterCreate hides the parent's bottomFragment and adds the new bar in the same
 * fragment_container. The callbacks hold no state of their own: canPlay, isVisible and
 * isChannelOperable report isLoaded(), isBusy reports its negation, and the other callbacks call
 * one inherited method each.
 */
package com.sydevia.activity.wbs.view;

import android.os.Bundle;
import android.view.ViewGroup;

import app.alarm.callback.PanoramaCallback;
import app.device.share.SystemFunctionManager;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.xmtech.anysee.pro.R;

/**
 * Live view of a multi-channel (wireless base station) device; besides the extras of the monitor
 * page it gets "devChnIds" and "devChnStates".
 */
public class WbsMonitorActivity extends MonitorActivity implements PanoramaCallback {
    public WbsMonitorBottomFragment wbsBottomFragment;

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // Must run first: it supplies devIds, talkTouchListener and bottomFragment, which the
        // lines below use.
        super.afterCreate(savedInstanceState);
        wbsBottomFragment = new WbsMonitorBottomFragment(this, SystemFunctionManager.getInstance());
        wbsBottomFragment.setTalkTouchListener(talkTouchListener);
        // The presenter is tied to the first device id only.
        wbsBottomFragment.getDevicePresenter().setDeviceSn(devIds[0]);
        // Both steps share one transaction, so the two bars never show together.
        getSupportFragmentManager().beginTransaction().hide(bottomFragment)
                .add(R.id.fragment_container, wbsBottomFragment, WbsMonitorBottomFragment.class.getName()).commit();
    }

    @Override
    public boolean canPlay() {
        return isLoaded();
    }

    @Override
    public void showLoading() {
        onLoading();
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void resetView() {
        onStop2();
    }

    @Override
    public void onMove(int step, boolean isVr) {
        onPositionChanged(step, isVr);
    }

    @Override
    public boolean isVisible() {
        return isLoaded();
    }

    @Override
    public void attachView(ViewGroup container, boolean isSmall) {
        attachTo(container, isSmall);
    }

    @Override
    public void onPtzChanged(int index, boolean show) {
        onPtzResult(index, show);
    }

    @Override
    public boolean isBusy() {
        // Busy means not yet loaded, the opposite of canPlay.
        return !isLoaded();
    }

    @Override
    public boolean isChannelOperable() {
        return isLoaded();
    }

    @Override
    public boolean hasSdCard() {
        return isPanoramaShown();
    }

    @Override
    public void startDetectTrack() {
        onStart2();
    }
}
