package app.main.listener;

public interface SnapshotListener {
}
