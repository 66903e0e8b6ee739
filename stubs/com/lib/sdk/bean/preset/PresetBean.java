// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean.preset;

import java.io.Serializable;

public class PresetBean implements Serializable {
    public int presetId;
    public String name;
    public String imgPath;
    public String linkedSensor = "";
}
