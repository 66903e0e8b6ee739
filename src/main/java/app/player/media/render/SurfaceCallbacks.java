package app.player.media.render;

public class SurfaceCallbacks {
}
