/*
 * Screen for switching a device's one-key mask on or off. After the layout is set, views are
 * found, the row's tap handler is bound, and a presenter is created for the current device and
 * asked to load its config. Tapping the row only flips the switch on screen; the title bar's right
 * action sends the shown value to the presenter. The setMaskEnabled callback writes a value back
 * into the row, and the presenter is detached when the screen is destroyed.
 */
package com.sydevia.devset.onekeyshading.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import app.ui.BaseActivity2;
import onekeymask.presenter.OneKeyMaskPresenter;
import app.feature.wakeup.onekeymask.view.MaskPageView;

import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

public class OneKeyShadingActivity extends BaseActivity2 implements MaskPageView {

    public OneKeyMaskPresenter presenter;

    public ListSelectItem   shelterItem;
    public XTitleBar        titleBar;

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.devset_one_key_shading);
        // initViews must come first because bindShelterClick uses shelterItem. The presenter is
        // built last, so a config callback finds the views ready.
        initViews();
        bindShelterClick();
        initPresenter();
    }

    public final void initPresenter() {
        presenter = new OneKeyMaskPresenter(getDeviceId2(), this);
        presenter.loadConfig();
    }

    public final void bindShelterClick() {
        shelterItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle the switch state locally; it is applied via the title bar button
                shelterItem.setRightImage(shelterItem.getRightValue() == 1 ? 0 : 1);
            }
        });
    }

    public final void initViews() {
        shelterItem = findViewById(R.id.open_shelter);
        titleBar = findViewById(R.id.one_key_shading_title);
        titleBar.setLeftClick(this::finishPage);
        titleBar.setRightTvClick(this::applyShading);
    }

    private void finishPage() {
        finish();
    }

    private void applyShading() {
        // A right value of 1 means on; any other value sends false.
        presenter.setMaskEnabled(shelterItem.getRightValue() == 1);
    }

    @Override
    public void onStatusChange(int status) {
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setMaskEnabled(boolean enable) {
        // Maps the flag to the 1/0 right value that the row toggle and applyShading both read.
        shelterItem.setRightImage(enable ? 1 : 0);
    }

    @Override
    public void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }

}
