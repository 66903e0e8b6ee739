package app.player.media;

public class MediaConfig {
}
