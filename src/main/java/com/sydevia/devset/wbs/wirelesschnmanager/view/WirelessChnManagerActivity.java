/*
 * Lets the user view and change a device's wireless region, channel and automatic-channel flag.
 * afterCreate finds the views, binds the title bar and auto-channel switch, and asks the presenter
 * in config for the channel settings. The area and channel spinners are built only in
 * onLoadResult, once config holds the data. Picking a region rebuilds the channel list from
 * config, and picking a channel stores it in config. The save button copies the switch and both
 * spinner selections into config before calling saveChannelInfo, and onSaveResult closes the
 * screen on success.
 */
package com.sydevia.devset.wbs.wirelesschnmanager.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xmtech.anysee.pro.R;
import wifi.channel.callback.WifiChannelCallback;
import wifi.channel.presenter.WifiChannelPresenter;
import app.ui.ChannelActivity;
import app.permission.request.PermissionResult;
import app.ui.select.SelectListAdapter;

public class WirelessChnManagerActivity extends ChannelActivity<WifiChannelPresenter> implements WifiChannelCallback {

    public XTitleBar titleBar;
    public ListSelectItem areaItem, autoChnItem, wirelessChnItem;
    /**
     * Both spinners stay null until a load succeeds.
     */
    public ExtraSpinner<Integer> areaSpinner, wirelessChnSpinner;

    @Override
    public WifiChannelPresenter createConfig() {
        // The presenter gets this activity as its WifiChannelCallback, so its results reach
        // onLoadResult and onSaveResult.
        return new WifiChannelPresenter(this);
    }

    public final void setupAreaSpinner() {
        areaSpinner = areaItem.getExtraSpinner();
        // Names are the display keys and codes the values, paired by position.
        areaSpinner.setData(config.getAreaNames(), config.getAreaCodes());
        areaSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(int i, String s, Integer integer) {
                try {
                    // Available channels depend on the region, so the channel list is rebuilt from
                    // config after the new area is set.
                    config.setWirelessArea(integer);
                    int allLength = config.getAvailableChannels().length;
                    // If the current channel is above the last available channel, it is replaced
                    // by the count of channels. For example, 13 channels ending at 13 with a
                    // current channel of 36 gives 13. An empty array makes the index -1, and that
                    // exception is caught, leaving the channel spinner unchanged.
                    if (config.getAvailableChannels()[allLength - 1] < config.getWirelessChannel()) {
                        config.setWirelessChannel(allLength);
                    }
                    wirelessChnSpinner.setData(config.getChannelNames(), config.getAvailableChannels());
                    wirelessChnSpinner.setValue(config.getWirelessChannel());
                    wirelessChnItem.setRightText(wirelessChnSpinner.getSelectedKey());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs even if the block above threw, so the area row still shows the new
                // choice and its dropdown closes.
                areaItem.setRightText(areaSpinner.getSelectedKey());
                areaItem.foldExtraView(true);
            }
        });
        areaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens or closes the row's spinner, and choosing an item folds it again.
                areaItem.toggleExtraView();
            }
        });
    }

    public final void setupWirelessChnSpinner() {
        wirelessChnSpinner = wirelessChnItem.getExtraSpinner();
        // Filled with the channels config reports for the loaded region; the area listener
        // replaces this data when the region changes.
        wirelessChnSpinner.setData(config.getChannelNames(), config.getAvailableChannels());
        wirelessChnSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(int i, String s, Integer integer) {
                config.setWirelessChannel(integer);
                wirelessChnItem.setRightText(wirelessChnSpinner.getSelectedKey());
                wirelessChnItem.foldExtraView(true);
            }
        });
        wirelessChnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wirelessChnItem.toggleExtraView();
            }
        });
    }

    public final void findViews() {
        areaItem = findViewById(R.id.lsi_area);
        autoChnItem = findViewById(R.id.lsi_auto_chn);
        wirelessChnItem = findViewById(R.id.lsi_wireless_chn);
        titleBar = findViewById(R.id.xb_wireless_chn_manager);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                WirelessChnManagerActivity.this.finish();
            }
        });
        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // If any of these checks fails, the tap does nothing and no helper is shown.
                if (config != null) {
                    // spinners only exist after the settings were loaded
                    if (wirelessChnSpinner != null && areaSpinner != null
                            && wirelessChnSpinner.getSelectedValue() != null && areaSpinner.getSelectedValue() != null) {
                        getLocationHelper().show();
                        // The auto flag is read from the switch at save time, and the spinner's
                        // channel is sent even when auto channel is on.
                        config.setBestChEnabled(autoChnItem.getSwitchState() == 1);
                        config.setWirelessChannel(wirelessChnSpinner.getSelectedValue());
                        config.setWirelessArea(areaSpinner.getSelectedValue());
                        config.saveChannelInfo();
                    }
                }
            }
        });
        autoChnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching on (1) disables the manual channel row and switching off (0) enables
                // it; config is only updated on save.
                if (autoChnItem.getSwitchState() == 1) {
                    autoChnItem.setSwitchState(0);
                    wirelessChnItem.setEnabled(true);
                } else {
                    autoChnItem.setSwitchState(1);
                    wirelessChnItem.setEnabled(false);
                }
            }
        });
    }

    public final void requestChannelSettings() {
        if (config != null) {
            // The helper is dismissed again in onLoadResult.
            getLocationHelper().show();
            config.requestChannelInfo();
        }
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wireless_chn_manager);
        // The rows must be found before the request, because onLoadResult uses them to build the
        // spinners.
        findViews();
        requestChannelSettings();
    }

    @Override
    public boolean needsPlayer() {
        return false;
    }

    @Override
    public boolean needsWake() {
        return false;
    }

    @Override
    public void onCommandResult(String s, int msgId, int param1, boolean isSucc) {

    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPermissionGranted(PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionResult(boolean b, PermissionResult permissionResult) {

    }

    @Override
    public void onStatusChange(int status) {

    }

    @Override
    public void onSaveResult(boolean isSucc) {
        // On failure the helper is dismissed and the screen stays open.
        getLocationHelper().dismissQuietly();
        if (isSucc) {
            //保存参数成功，关闭当前页面
            finish();
        }
    }

    @Override
    public void onLoadResult(boolean isSucc) {
        getLocationHelper().dismissQuietly();
        if (isSucc) {
            //建立区域、信道Spinner
            setupAreaSpinner();
            // The channel spinner must exist before any area selection, because the area listener
            // writes into it.
            setupWirelessChnSpinner();
            //显示相关区域、信道信息
            wirelessChnSpinner.setValue(config.getWirelessChannel());
            // The selected key is the display name of the chosen value, shown as the row's right
            // text.
            wirelessChnItem.setRightText(wirelessChnSpinner.getSelectedKey());
            areaSpinner.setValue(config.getWirelessArea());
            areaItem.setRightText(areaSpinner.getSelectedKey());
            //是否开启自动信道
            autoChnItem.setSwitchState(config.isBestChEnabled() ? 1 : 0);
            // The manual channel row is disabled while auto channel is on, matching the switch
            // handler in findViews.
            if (config.isBestChEnabled()) {
                wirelessChnItem.setEnabled(false);
            } else {
                wirelessChnItem.setEnabled(true);
            }
        }
    }
}
