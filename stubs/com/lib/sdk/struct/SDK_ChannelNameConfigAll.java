// Stand-in for the vendor's device SDK.
package com.lib.sdk.struct;

public class SDK_ChannelNameConfigAll {
    public byte[][] st_0_channelTitle = new byte[32][64];
    public int nChnCount;
}
