/*
 * Channel info that also holds the local recording's file path.
 */
package app.playback.ui;

import app.media.ChannelInfo;

/**
 * 文件回放通道
 *
 */
public class PlaybackChannel extends ChannelInfo {
    public String filePath;
}
