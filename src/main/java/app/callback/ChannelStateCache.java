package app.callback;

public class ChannelStateCache {
}
