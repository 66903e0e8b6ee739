// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

public class AVEncSmartH264 {
    public boolean SmartH264;
}
