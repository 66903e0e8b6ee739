// Stand-in for the vendor's device SDK.
package com.lib.sdk.struct;

public class SInitParam {
    public int st_0_nAppType;
    public byte[] st_1_nSource = new byte[64];
    public byte[] st_2_language = new byte[32];
}
