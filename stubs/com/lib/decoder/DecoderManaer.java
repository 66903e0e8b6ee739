package com.lib.decoder;

// Stand-in for the vendor's device SDK.
public class DecoderManaer {
    static boolean enableHDec;

    public static void SetEnableHDec(boolean enable) {
        enableHDec = enable;
    }
}
