// Stand-in for the vendor's device SDK.
package com.lib.sdk.struct;

import java.util.Arrays;

public class SDK_CONFIG_NET_COMMON_V2 {
    public byte[] st_00_HostName = new byte[64];
    public CONFIG_IPAddress st_01_HostIP = new CONFIG_IPAddress();
    public byte[] st_14_sSn = new byte[64];
    public int st_15_DeviceType;

    /** Search results are the same device when their serial numbers match. */
    @Override
    public boolean equals(Object o) {
        return o instanceof SDK_CONFIG_NET_COMMON_V2 && Arrays.equals(st_14_sSn, ((SDK_CONFIG_NET_COMMON_V2) o).st_14_sSn);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(st_14_sSn);
    }
}
