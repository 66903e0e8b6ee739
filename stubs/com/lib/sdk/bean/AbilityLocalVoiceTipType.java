// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import java.util.List;

public class AbilityLocalVoiceTipType {
    public List<VoiceTipBean> VoiceTip;
}
