package com.lib;

import android.os.Message;

// Stand-in for the vendor's device SDK.
public interface IFunSDKResult {
    int OnFunSDKResult(Message msg, MsgContent ex);
}
