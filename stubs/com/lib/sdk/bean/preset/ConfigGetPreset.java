// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean.preset;

public class ConfigGetPreset {
    public int Id;
    public String PresetName;
}
