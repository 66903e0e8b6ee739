package com.ui.media;

public class VideoWndCtrl {
}
