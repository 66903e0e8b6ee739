package app.main.player;

/**
 * Posted on the EventBus after the user entered a device password again.
 */
public class RetryPassEvent {
    public String devId;
    public int messageId;

    public RetryPassEvent(String devId) {
        this.devId = devId;
    }

    public RetryPassEvent(String devId, int messageId) {
        this.devId = devId;
        this.messageId = messageId;
    }

    public String getDevId() {
        return devId;
    }

    public String getDeviceId() {
        return devId;
    }

    public int getMessageId() {
        return messageId;
    }
}
