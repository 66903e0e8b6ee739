package app.main.listener;

public interface ViewStateListener {
}
