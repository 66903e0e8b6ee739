// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

public class CameraParamBean {
    public String PictureMirror = "0x00000000";
    public String PictureFlip = "0x00000000";
    public int DncThr = 30;
    public String DayNightColor = "0x00000000";
}
