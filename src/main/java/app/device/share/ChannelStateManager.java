package app.device.share;

public class ChannelStateManager {
}
