// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

public class EncodeCapabilityBean {
    public String Compression;
    public String[] ImageSizePerChannel;
    public String[] ExImageSizePerChannel;
    public int MaxEncodePower;
    public String[] MaxEncodePowerPerChannel;
}
