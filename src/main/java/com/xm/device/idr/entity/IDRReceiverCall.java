package com.xm.device.idr.entity;

/**
 * Posted on the EventBus when a sleeping device is being called.
 */
public class IDRReceiverCall {
    private String sn;

    public IDRReceiverCall(String sn) {
        this.sn = sn;
    }

    public String getSN() {
        return sn;
    }
}
