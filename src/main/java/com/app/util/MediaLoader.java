/*
 * A shared singleton holding at most one picture listener and one video listener, each receiving a
 * channel number and a file path. Setting a listener replaces the previous one, so only the latest
 * one registered is kept. Nothing in this class calls the listeners.
 */
package com.app.util;

/**
 * Holds the listeners that hear about pictures and videos saved while the app runs.
 */
public class MediaLoader {

    public interface PictureListener {
        void onResult(int channelNum, String path);
    }

    public interface VideoListener {
        void onResult(int channelNum, String path);
    }

    public static MediaLoader instance;

    public PictureListener pictureListener;
    public VideoListener videoListener;

    public static synchronized MediaLoader getInstance() {
        if (instance == null) {
            instance = new MediaLoader();
        }
        return instance;
    }

    public void setPictureListener(PictureListener listener) {
        this.pictureListener = listener;
    }

    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }
}
