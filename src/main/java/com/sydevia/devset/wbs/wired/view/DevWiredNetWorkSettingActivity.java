/*
 * Loads, shows and saves a device's wired network settings: DHCP, IP address, subnet mask,
 * gateway, two DNS servers and MAC. afterCreate finds the views, asks the presenter in config to
 * load the values, and then binds the title bar and DHCP switch. onLoadResult fills the inputs
 * from config, and the save button copies them back before calling saveNetCommon. The
 * getLocationHelper() helper is shown before each load or save and dismissed in the matching
 * result callback.
 */
package com.sydevia.devset.wbs.wired.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XMEditText;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import net.torranor.callback.NetConfigCallback;
import net.torranor.presenter.NetConfigPresenter;
import app.ui.ChannelActivity;
import app.permission.request.PermissionResult;

/**
 *
 * @Description: 设备有线网络参数设置
 */
public class DevWiredNetWorkSettingActivity extends ChannelActivity<NetConfigPresenter> implements NetConfigCallback {

    public XTitleBar titleBar;
    public ListSelectItem dhcpItem, ipItem, subMaskItem, dnsItem, spareDnsItem, gatewayItem, macItem;
    /**
     * Each input is the et_item_right_input field inside its row's right extra view, assigned in
     * findViews.
     */
    public XMEditText ipInput, subMaskInput, gatewayInput, dnsInput, spareDnsInput, macInput;

    @Override
    public NetConfigPresenter createConfig() {
        // The presenter gets this activity as its NetConfigCallback, so its results reach
        // onLoadResult and onSaveResult below.
        return new NetConfigPresenter(this);
    }

    private void closeActivity() {
        finish();
    }

    public final void bindListeners() {

        titleBar.setLeftClick(()-> closeActivity());
        //点击右按钮，保存有线网络相关参数
        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // All six fields are sent, including the read-only MAC, whatever the DHCP state.
                getLocationHelper().show();
                config.setHostIp(ipInput.getEditText());
                config.setSubnetMask(subMaskInput.getEditText());
                config.setGateway(gatewayInput.getEditText());
                config.setDnsAddress(dnsInput.getEditText());
                config.setSpareDns(spareDnsInput.getEditText());
                config.setMac(macInput.getEditText());
                config.saveNetCommon();
            }
        });

        //点击DHCP开关，切换开关，更改相关网络参数列表可编辑属性
        dhcpItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is flipped first and then read back, so config gets the new state: 1
                // becomes 0 (DHCP off, fields editable) and 0 becomes 1 (DHCP on, fields locked).
                // The MAC input is left as onLoadResult set it.
                dhcpItem.setSwitchState(dhcpItem.getSwitchState() == 1 ? 0 : 1);
                config.setDhcpEnabled(dhcpItem.getSwitchState() == 1);
                ipInput.setEditable(!config.isDhcpEnabled());
                subMaskInput.setEditable(!config.isDhcpEnabled());
                gatewayInput.setEditable(!config.isDhcpEnabled());
                dnsInput.setEditable(!config.isDhcpEnabled());
                spareDnsInput.setEditable(!config.isDhcpEnabled());
            }
        });
    }

    public final void findViews() {
        titleBar = findViewById(R.id.xb_dev_wired_network_set);
        dhcpItem = findViewById(R.id.lsi_dhcp_enable);
        ipItem = findViewById(R.id.lsi_ip_address);
        // Every row holds its text field under the same id in its own extra view, so the lookup
        // starts from the row rather than the activity.
        ipInput = ipItem.getRightExtraView().findViewById(R.id.et_item_right_input);
        subMaskItem = findViewById(R.id.lsi_sub_mask);
        subMaskInput = subMaskItem.getRightExtraView().findViewById(R.id.et_item_right_input);
        gatewayItem = findViewById(R.id.lsi_gate_way);
        gatewayInput = gatewayItem.getRightExtraView().findViewById(R.id.et_item_right_input);
        dnsItem = findViewById(R.id.lsi_dns);
        dnsInput = dnsItem.getRightExtraView().findViewById(R.id.et_item_right_input);
        spareDnsItem = findViewById(R.id.lsi_spare_dns);
        spareDnsInput = spareDnsItem.getRightExtraView().findViewById(R.id.et_item_right_input);
        macItem = findViewById(R.id.lsi_mac);
        macInput = macItem.getRightExtraView().findViewById(R.id.et_item_right_input);
    }

    public final void requestWiredSettings() {
        // The result arrives in onLoadResult, which dismisses the helper.
        getLocationHelper().show();
        config.loadNetCommon();
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_wired_network_set);
        // Views must be bound before the load starts, because onLoadResult writes into these
        // inputs.
        findViews();
        requestWiredSettings();
        bindListeners();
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
        // On failure only the helper is dismissed, and the screen stays open with the entered
        // values.
        getLocationHelper().dismissQuietly();
        if (isSucc) {
            finish();
        }
    }

    @Override
    public void onLoadResult(boolean isSucc) {
        getLocationHelper().dismissQuietly();
        if (isSucc) {
            ipInput.setEditText(config.getHostIp());
            subMaskInput.setEditText(config.getSubnetMask());
            gatewayInput.setEditText(config.getGateway());
            dnsInput.setEditText(config.getDnsAddress());
            spareDnsInput.setEditText(config.getSpareDns());
            macInput.setEditText(config.getMac());
            // The switch uses 1 for on, as in bindListeners. With DHCP on, the address fields
            // become read-only, and the MAC is made read-only in every case.
            dhcpItem.setSwitchState(config.isDhcpEnabled() ? 1 : 0);
            ipInput.setEditable(!config.isDhcpEnabled());
            subMaskInput.setEditable(!config.isDhcpEnabled());
            gatewayInput.setEditable(!config.isDhcpEnabled());
            dnsInput.setEditable(!config.isDhcpEnabled());
            spareDnsInput.setEditable(!config.isDhcpEnabled());
            macInput.setEditable(false);
        }
    }
}
