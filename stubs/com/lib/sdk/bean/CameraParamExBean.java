// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

public class CameraParamExBean {
    public int LowLuxMode;
    public int CorridorMode;
}
