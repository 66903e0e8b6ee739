// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class NetDns {
    private String address;
    private String spareAddress;

    @JSONField(name = "Address")
    public String getAddress() { return address; }
    @JSONField(name = "Address")
    public void setAddress(String address) { this.address = address; }
    @JSONField(name = "SpareAddress")
    public String getSpareAddress() { return spareAddress; }
    @JSONField(name = "SpareAddress")
    public void setSpareAddress(String spareAddress) { this.spareAddress = spareAddress; }
}
