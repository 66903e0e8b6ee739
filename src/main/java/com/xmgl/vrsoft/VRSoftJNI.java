package com.xmgl.vrsoft;

public class VRSoftJNI {
}
