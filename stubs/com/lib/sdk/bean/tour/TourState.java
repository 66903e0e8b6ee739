// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean.tour;

public enum TourState {
    IDLE
}
