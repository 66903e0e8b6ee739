package app.main.listener;

public interface ArrowListener {
}
