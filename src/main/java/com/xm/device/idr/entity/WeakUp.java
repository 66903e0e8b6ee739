package com.xm.device.idr.entity;

/**
 * The result of a wake-up request: the device woken.
 */
public class WeakUp {
    private String sn;

    public WeakUp(String sn) {
        this.sn = sn;
    }

    public String getSN() {
        return sn;
    }
}
