// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import java.util.ArrayList;

public class FishEyePlatformBean {
    public int LedAbility;
    public ArrayList<Integer> ParseMask;

    public ArrayList<Integer> getParseMask() {
        return ParseMask;
    }

    public void setParseMask(ArrayList<Integer> parseMask) {
        this.ParseMask = parseMask;
    }
}
