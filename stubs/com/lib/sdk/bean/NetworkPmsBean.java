// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class NetworkPmsBean {
    public int PushInterval;
    private SuspiciousDetection suspiciousDetection;

    @JSONField(name = "SuspiciousDetection")
    public SuspiciousDetection getSuspiciousDetection() { return suspiciousDetection; }
    @JSONField(name = "SuspiciousDetection")
    public void setSuspiciousDetection(SuspiciousDetection suspiciousDetection) { this.suspiciousDetection = suspiciousDetection; }

    public static class SuspiciousDetection {
        private boolean enable;
        private int suspiciousTime;
        private int suspiciousSensitivity;

        @JSONField(name = "Enable")
        public boolean getEnable() { return enable; }
        @JSONField(name = "Enable")
        public void setEnable(boolean enable) { this.enable = enable; }
        @JSONField(name = "SuspiciousTime")
        public int getSuspiciousTime() { return suspiciousTime; }
        @JSONField(name = "SuspiciousTime")
        public void setSuspiciousTime(int suspiciousTime) { this.suspiciousTime = suspiciousTime; }
        @JSONField(name = "SuspiciousSensitivity")
        public int getSuspiciousSensitivity() { return suspiciousSensitivity; }
        @JSONField(name = "SuspiciousSensitivity")
        public void setSuspiciousSensitivity(int suspiciousSensitivity) { this.suspiciousSensitivity = suspiciousSensitivity; }
    }
}
