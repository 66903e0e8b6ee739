package com.lib.Mps;

// Stand-in for the vendor's device SDK: the alarm push client's start parameters.
public class SMCInitInfo {
    public byte[] st_2_token = new byte[256];
}
