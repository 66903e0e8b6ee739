// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

public class OPCompressPicBean {
    public int Width;
    public int Height;
    public String PicName;
}
