package com.xm.device.idr.ui.visitor.view;

public class IDRVisitorActivity {
}
