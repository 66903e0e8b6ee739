/*
 * Channel play data extended with the video id used to open playback.
 */
package app.player.fisheye;

import app.media.ChannelInfo;

public class VideoIdChannelInfo extends ChannelInfo {
    public String videoId;
}
