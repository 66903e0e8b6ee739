// Stand-in for the vendor's device SDK.
package com.lib.sdk.entity;

public class PushDeviceInfo {
}
