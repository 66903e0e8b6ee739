// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

public class GetModeConfigBean {
    public String CurMode;
    public java.util.List<GetAllDevListBean> SensorDevCfgList;
}
