// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

public class LP4GLedParameterBean {
}
