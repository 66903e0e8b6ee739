/*
 * The constructor gets a FunSDK user id for this object and joins ChannelStateManager both as a
 * listener and for devId. release undoes all three and drops the host, so it must be called when
 * the presenter is no longer used. setVisible sends OPWirelessPairing with Action Start or Stop
 * and starts or pauses the host to match. A failing reply to that command shows the error and, if
 * pairing is on, turns it off the same way.
 */
package com.module.device.preview.presenter;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;

import app.device.share.ChannelStateManager;
import app.ui.ErrorCodeHelper;
import preview.contract.PreviewHost;
import preview.contract.PreviewView;

/**
 * Wireless pairing of a base station: setVisible(true) puts the station into pairing mode and
 * starts the host's countdown, setVisible(false) ends it; channel states reported meanwhile go to
 * the host as setSize(channel, state).
 */
public class PreviewPresenter implements PreviewView, ChannelStateManager.CommandListener {
    public static final String PAIRING_CMD = "OPWirelessPairing";

    public PreviewHost host;
    public String devId;
    public int userId;
    public boolean pairing;

    public PreviewPresenter(PreviewHost host, String devId) {
        this.host = host;
        this.devId = devId;
        // The id from GetId is the one DevCmdGeneral sends under and the one release unregisters.
        userId = FunSDK.GetId(userId, this);
        ChannelStateManager.getInstance().addListener(this);
        ChannelStateManager.getInstance().register(this, devId);
    }

    @Override
    public void setVisible(boolean visible) {
        // Set before the command goes out, so isReady reports the requested state, not one the
        // device has confirmed.
        pairing = visible;
        JSONObject action = new JSONObject();
        action.put("Action", visible ? "Start" : "Stop");
        FunSDK.DevCmdGeneral(userId, devId, 1450, PAIRING_CMD, -1, 8000,
                HandleConfigData.getSendData(PAIRING_CMD, "0x01", action).getBytes(), -1, 0);
        if (host != null) {
            if (visible) {
                host.start();
            } else {
                host.pause();
            }
        }
    }

    @Override
    public boolean isReady() {
        return pairing;
    }

    @Override
    public void refresh() {
        ChannelStateManager.getInstance().refreshChannelState(devId);
    }

    @Override
    public void release() {
        ChannelStateManager.getInstance().unregister(this, devId);
        ChannelStateManager.getInstance().removeListener(this);
        // A userId of zero means release already ran, so a second call skips UnRegUser.
        if (userId != 0) {
            FunSDK.UnRegUser(userId);
            userId = 0;
        }
        host = null;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only negative results for the pairing command count as failure; replies naming other
        // commands are ignored.
        if (msg.what == 5131 && StringUtils.contrast(msgContent.str, PAIRING_CMD) && msg.arg1 < 0) {
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            if (pairing) {
                // Sends Stop and pauses the host, so the countdown does not keep running after a
                // failure.
                setVisible(false);
            }
        }
        return 0;
    }

    @Override
    public void onCommandResult(String devId, int channel, int state, boolean once) {
        // The manager may report on other devices; only states for this devId reach the host.
        if (host != null && StringUtils.contrast(devId, this.devId)) {
            host.setSize(channel, state);
        }
    }
}
