package com.xm.device.idr.entity;

public class PreloadReview {
}
