package app.media.device.config.alarm.bell.event;

/**
 * EventBus event: a custom alarm bell file was uploaded to the device (or failed to).
 */
public class UploadEvent {
    public int fileIndex;
    public boolean success;

    public UploadEvent(int fileIndex, boolean success) {
        this.fileIndex = fileIndex;
        this.success = success;
    }
}
