package com.xm.device.idr.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The body of the device's OpSpecifyAudio command.
 */
public class OpSpecifyAudioBean {
    @JSONField(name = "Cmd")
    public String cmd;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
