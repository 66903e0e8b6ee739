package app.control;

public interface PtzListener {
}
