package app.cloud.flow;

public class PlaybackController {
}
