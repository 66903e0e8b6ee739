// Stand-in for the vendor's device SDK.
package com.lib.sdk.struct;

public class SDK_TimeZone {
    public int st_0_minuteswest;
}
