package com.lib;

// Stand-in for the vendor's device SDK.
public class MsgContent {
    public int sender;
    public int seq;
    public int arg3;
    public String str;
    public byte[] pData;
}
