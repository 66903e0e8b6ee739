package com.xm.device.idr.entity;

/**
 * Posted on the EventBus when a sleeping device reports its work state.
 */
public class IDRStateResult {
    private String sn;
    private int state;
    private long delayUpdateDevStateTimes = 1000;

    public IDRStateResult(String sn, int state) {
        this.sn = sn;
        this.state = state;
    }

    public String getSN() {
        return sn;
    }

    public int getState() {
        return state;
    }

    public long getDelayUpdateDevStateTimes() {
        return delayUpdateDevStateTimes;
    }
}
