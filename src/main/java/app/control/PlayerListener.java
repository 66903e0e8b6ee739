package app.control;

public interface PlayerListener {
}
