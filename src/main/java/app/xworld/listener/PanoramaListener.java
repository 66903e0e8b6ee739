package app.xworld.listener;

public interface PanoramaListener {
}
