package app.device;

public class ChannelManager {
}
