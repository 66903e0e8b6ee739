/*
 * Loads and saves a device's network settings as a chain of three configuration requests: common
 * settings, then DNS, then DHCP. loadNetCommon starts the load, and OnFunSDKResult parses each
 * successful reply into its field before requesting the next one; onLoadResult(true) fires only
 * after the DHCP reply. The setters edit the cached objects, so they only take effect once a load
 * has filled them. saveNetCommon writes the settings back in the same order, each write sent when
 * the previous one succeeds, and onSaveResult(true) fires after DHCP.
 */
package net.torranor.presenter;

import android.os.Message;

import app.net.IpUtils;
import app.common.ByteUtils;
import app.ui.ErrorCodeHelper;
import app.webview.base.FunSdkReceiver;

import net.torranor.callback.NetConfigCallback;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetCommon;
import com.lib.sdk.bean.NetDhcp;
import com.lib.sdk.bean.NetDns;
import com.lib.sdk.bean.StringUtils;

public class NetConfigPresenter extends FunSdkReceiver {
    /**
     * May be null; every notification checks it first, so a null callback simply receives no
     * results.
     */
    public NetConfigCallback callback;
    /**
     * Cached configuration objects are null until their load reply parses; while one is null, its
     * getters return empty values and its setters do nothing.
     */
    public NetCommon netCommon;
    public NetDhcp netDhcp;
    public NetDns netDns;

    /**
     * Nothing is requested here; the caller must call loadNetCommon before the getters return real
     * values.
     */
    public NetConfigPresenter(NetConfigCallback callback) {
        this.callback = callback;
    }

    /**
     * Dispatches on msg.what: 5128 is a get-config reply and 5129 a save-config reply.
     * msgContent.str names the config the reply belongs to. Any exception is caught and printed,
     * and the method always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        try {
            switch (msg.what) {
                case 5128://获取配置信息
                    // A negative arg1 is an error code. It is shown through ErrorCodeHelper and
                    // reported as false, and no further request in the chain is sent.
                    if (msg.arg1 < 0) {
                        ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str,false);
                        if (callback != null && callback instanceof NetConfigCallback) {
                            callback.onLoadResult(false);
                        }
                        break;
                    }
                    // Replies whose config name matches none of the three branches fall through to
                    // break, with no callback.
                    if (StringUtils.contrast(msgContent.str, "NetWork.NetCommon")) {//配置信息获取
                        HandleConfigData<NetCommon> netCommonHandleConfigData = new HandleConfigData<>();
                        // The pData bytes are turned into a JSON string and parsed. If parsing
                        // fails, netCommon keeps its previous value, no DNS request follows and no
                        // load callback fires.
                        if (netCommonHandleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), NetCommon.class)) {
                            // DNS is requested only after the common settings parse, so the fields
                            // fill in the order common, DNS, DHCP.
                            netCommon = netCommonHandleConfigData.getObj();
                            //获取DNS
                            FunSDK.DevGetConfigByJson(sdkUserId, getName(), "NetWork.NetDNS", 1024, -1, 8000, 0);
                        }
                    } else if (StringUtils.contrast(msgContent.str, "NetWork.NetDNS")) {//DNS获取
                        HandleConfigData<NetDns> netDnsHandleConfigData = new HandleConfigData<>();
                        if (netDnsHandleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), NetDns.class)) {
                            netDns = netDnsHandleConfigData.getObj();
                            //获取DHCP
                            FunSDK.DevGetConfigByJson(sdkUserId, getName(), "NetWork.NetDHCP", 1024, -1, 8000, 0);
                        }
                    } else if (StringUtils.contrast(msgContent.str, "NetWork.NetDHCP")) {//DHCP获取
                        HandleConfigData<NetDhcp> netDhcpHandleConfigData = new HandleConfigData<>();
                        // If the DHCP reply fails to parse, netDhcp keeps its old value. On a
                        // first load that value is null, and isDhcpEnabled then returns false.
                        if (netDhcpHandleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), NetDhcp.class)) {
                            netDhcp = netDhcpHandleConfigData.getObj();
                        }
                        // This fires for any non-negative DHCP reply, whether or not it parsed.
                        if (callback != null && callback instanceof NetConfigCallback) {
                            callback.onLoadResult(true);
                        }
                    }
                    break;
                case 5129://保存配置信息
                    // A failed write stops the save chain, and the later configs are not sent.
                    if (msg.arg1 < 0) {
                        ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str,false);
                        if (callback != null && callback instanceof NetConfigCallback) {
                            callback.onSaveResult(false);
                        }
                        break;
                    }
                    if (StringUtils.contrast(msgContent.str, "NetWork.NetCommon")) {//配置信息保存
                        // Once the common settings are acknowledged, DNS is written from the
                        // cached netDns. If netDns is null, the save is reported as failed even
                        // though the common settings were already written.
                        if (netDns != null) {//保存DNS
                            FunSDK.DevSetConfigByJson(sdkUserId, getName(), "NetWork.NetDNS", HandleConfigData.getSendData("NetWork.NetDNS", "0x08", netDns), -1, 8000, 0);
                        } else {
                            if (callback != null && callback instanceof NetConfigCallback) {
                                callback.onSaveResult(false);
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "NetWork.NetDNS")) {//DNS保存
                        // This works the same way as the DNS step, but writes the cached netDhcp
                        // after the DNS acknowledgement.
                        if (netDhcp != null) {//保存DHCP
                            FunSDK.DevSetConfigByJson(sdkUserId, getName(), "NetWork.NetDHCP", HandleConfigData.getSendData("NetWork.NetDHCP", "0x08", netDhcp), -1, 8000, 0);
                        } else {
                            if (callback != null && callback instanceof NetConfigCallback) {
                                callback.onSaveResult(false);
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "NetWork.NetDHCP")) {//DHCP保存
                        // Only the final DHCP acknowledgement reports a successful save.
                        if (callback != null && callback instanceof NetConfigCallback) {
                            callback.onSaveResult(true);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 拉取通用信息
     */
    public void loadNetCommon() {
        // Starts the load chain; results arrive later through OnFunSDKResult.
        FunSDK.DevGetConfigByJson(sdkUserId, getName(), "NetWork.NetCommon", 1024, -1, 8000, 0);
    }

    /**
     * 获取DNS
     */
    public String getDnsAddress() {
        if (netDns != null) {
            // The stored address is converted to text with IpUtils.formatIp; an empty string means
            // the DNS config has not been loaded.
            return IpUtils.formatIp(netDns.getAddress());
        }
        return "";
    }

    /**
     * 获取网关
     */
    public String getGateway() {
        if (netCommon != null) {
            return IpUtils.formatIp(netCommon.getGateWay());
        }
        return "";
    }

    /**
     * 获取本机IP
     */
    public String getHostIp() {
        if (netCommon != null) {
            return IpUtils.formatIp(netCommon.getHostIp());
        }
        return "";
    }

    /**
     * 获取本机MAC
     */
    public String getMac() {
        if (netCommon != null) {
            // Unlike the address getters, the MAC is returned exactly as stored, with no
            // formatting.
            return netCommon.getMAC();
        }
        return "";
    }

    /**
     * 获取备用DNS
     */
    public String getSpareDns() {
        if (netDns != null) {
            return IpUtils.formatIp(netDns.getSpareAddress());
        }
        return "";
    }

    /**
     * 获取子网掩码
     */
    public String getSubnetMask() {
        if (netCommon != null) {
            return IpUtils.formatIp(netCommon.getSubMask());
        }
        return "";
    }

    /**
     * 是否开启DHCP
     */
    public boolean isDhcpEnabled() {
        // Returns false both when DHCP is disabled and when its config has not been loaded.
        if (netDhcp != null) {
            return netDhcp.isEnable();
        }
        return false;
    }

    /**
     * 保存配置
     */
    public void saveNetCommon() {
        // Starts the save chain. If nothing has been loaded, it reports failure at once without
        // contacting the device.
        if (netCommon != null) {
            FunSDK.DevSetConfigByJson(sdkUserId, getName(), "NetWork.NetCommon", HandleConfigData.getSendData("NetWork.NetCommon", "0x08", netCommon), -1, 8000, 0);
        } else {
            if (callback != null && callback instanceof NetConfigCallback) {
                callback.onSaveResult(false);
            }
        }
    }

    /**
     * 设置DNS
     */
    public void setDnsAddress(String address) {
        if (netDns != null) {
            // The text is converted with IpUtils.parseIp into the same field that getDnsAddress
            // formats; nothing happens before a load.
            netDns.setAddress(IpUtils.parseIp(address));
        }
    }

    /**
     * 设置是否为DHCP
     */
    public void setDhcpEnabled(boolean isEnabled) {
        if (netDhcp != null) {
            netDhcp.setEnable(isEnabled);
        }
    }

    /**
     * 设置网关
     */
    public void setGateway(String gateWay) {
        if (netCommon != null) {
            netCommon.setGateWay(IpUtils.parseIp(gateWay));
        }
    }

    /**
     * 设置本机IP
     */
    public void setHostIp(String hostIp) {
        if (netCommon != null) {
            netCommon.setHostIp(IpUtils.parseIp(hostIp));
        }
    }

    /**
     * 设置MAC
     */
    public void setMac(String mac) {
        if (netCommon != null) {
            // The MAC is stored as given, without parsing.
            netCommon.setMAC(mac);
        }
    }

    /**
     * 设置辅DNS
     */
    public void setSpareDns(String spareDns) {
        if (netDns != null) {
            netDns.setSpareAddress(IpUtils.parseIp(spareDns));
        }
    }

    /**
     * 设置子网掩码
     */
    public void setSubnetMask(String subMask) {
        if (netCommon != null) {
            netCommon.setSubMask(IpUtils.parseIp(subMask));
        }
    }
}
