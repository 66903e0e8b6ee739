// Stand-in for the vendor's device SDK.
package com.lib.sdk.struct;

public class SDK_FishEyeFrameSW extends SDK_FishEyeFrame {
    public byte st_1_lensType;
}
