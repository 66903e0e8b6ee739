package com.lib;

// Stand-in for the vendor's device SDK.
public class ECONFIG {
    public static final int SYS_TIME = 5;
    public static final int CFG_TIME_ZONE = 46;
}
