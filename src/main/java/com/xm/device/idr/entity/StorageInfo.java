package com.xm.device.idr.entity;

import java.util.List;

/**
 * One storage device of the "StorageInfo" config; space values are hex strings in MB.
 */
public class StorageInfo {
    public int PartNumber;
    public int PlysicalNo;
    public List<Partition> Partition;

    public static class Partition {
        public int DirverType;
        public boolean IsCurrent;
        public int LogicSerialNo;
        public String NewEndTime;
        public String NewStartTime;
        public String OldEndTime;
        public String OldStartTime;
        public String RemainSpace;
        public int Status;
        public String TotalSpace;
    }
}
