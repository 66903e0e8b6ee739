package com.sydevia.data.eventbusbean;

/**
 * EventBus event: the door lock of a device was added (noDoorlock false) or removed (true).
 */
public class DoorlockUpdate {
    public String devId;
    public boolean noDoorlock;

    public DoorlockUpdate(String devId, boolean noDoorlock) {
        this.devId = devId;
        this.noDoorlock = noDoorlock;
    }
}
