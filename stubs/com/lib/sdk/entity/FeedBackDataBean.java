// Stand-in for the vendor's device SDK.
package com.lib.sdk.entity;

import java.util.List;

public class FeedBackDataBean {
    public String appName;
    public String appversion;
    public String packageName;
    public String userId;
    public List<DevBean> devList;

    public static class DevBean {
        public String devId;
        public String devName;
        public int devType;
    }
}
