// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import java.util.List;

public class StorageInfoBean {
    public int PartNumber;
    public List<Partition> Partition;

    public static class Partition {
        public int Status;
        public int DirverType;
        public String TotalSpace;
        public String RemainSpace;
    }
}
