// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class TimingSleepBean {
    private boolean inSleeping;
    private boolean manualWakeUp;

    @JSONField(name = "InSleeping")
    public boolean isInSleeping() { return inSleeping; }
    @JSONField(name = "InSleeping")
    public void setInSleeping(boolean inSleeping) { this.inSleeping = inSleeping; }
    @JSONField(name = "ManualWakeUp")
    public boolean isManualWakeUp() { return manualWakeUp; }
    @JSONField(name = "ManualWakeUp")
    public void setManualWakeUp(boolean manualWakeUp) { this.manualWakeUp = manualWakeUp; }
}
