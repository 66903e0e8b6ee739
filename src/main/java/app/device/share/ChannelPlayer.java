package app.device.share;

public class ChannelPlayer {
}
