package com.xm.device.idr.view;

public class IDRWeakWaitNoTxtView {
}
