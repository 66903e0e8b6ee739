package com.xm.device.idr.entity;

/**
 * The battery level handed to a device settings screen in its "storage" extra.
 */
public class BatteryStorageResult {
    private final int battery;

    public BatteryStorageResult(int battery) {
        this.battery = battery;
    }

    public int getBattery() {
        return battery;
    }
}
