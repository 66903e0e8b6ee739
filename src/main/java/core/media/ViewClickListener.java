package core.media;

public interface ViewClickListener {
}
