// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean.tour;

public class TourBean {
    public int Id;
}
