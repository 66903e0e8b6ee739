// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class OPStorageManagerBean {
    private String action;
    private int serialNo;
    private String type;
    private int partNo;

    @JSONField(name = "Action")
    public String getAction() { return action; }
    @JSONField(name = "Action")
    public void setAction(String action) { this.action = action; }
    @JSONField(name = "SerialNo")
    public int getSerialNo() { return serialNo; }
    @JSONField(name = "SerialNo")
    public void setSerialNo(int serialNo) { this.serialNo = serialNo; }
    @JSONField(name = "Type")
    public String getType() { return type; }
    @JSONField(name = "Type")
    public void setType(String type) { this.type = type; }
    @JSONField(name = "PartNo")
    public int getPartNo() { return partNo; }
    @JSONField(name = "PartNo")
    public void setPartNo(int partNo) { this.partNo = partNo; }
}
