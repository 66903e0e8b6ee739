// Stand-in for the vendor's device SDK.
package com.lib.sdk.struct;

public class SDK_SearchByTimeInfo {
    /** One byte per two minutes of the day, one nibble per minute holding the record type. */
    public byte[] st_1_cRecordBitMap = new byte[720];
}
