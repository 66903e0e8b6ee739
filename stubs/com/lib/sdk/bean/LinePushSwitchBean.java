// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

public class LinePushSwitchBean {
    private boolean bindThirdPlatform;

    public boolean isBindThirdPlatform() { return bindThirdPlatform; }
    public void setBindThirdPlatform(boolean bindThirdPlatform) { this.bindThirdPlatform = bindThirdPlatform; }
}
