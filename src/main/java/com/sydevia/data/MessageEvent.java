/*
 * Carries an id and loose arguments through EventBus; getDevId and getDevType read the first two
 * arguments defensively. devName and showCloudServer are extras set after construction.
 */
package com.sydevia.data;

/**
 * An app-wide EventBus message: an id and its arguments (device id first, device type second).
 */
public class MessageEvent {
    public int messageId;
    public Object[] params;
    public String devName;
    public boolean showCloudServer;

    public MessageEvent(int messageId, Object... params) {
        this.messageId = messageId;
        // A null array becomes empty so the getters can test length without a null check.
        this.params = params == null ? new Object[0] : params;
    }

    public int getMessageId() {
        return messageId;
    }

    public Object[] getParams() {
        return params;
    }

    public String getDevId() {
        // Null when there is no first argument or it is null; any non-null object is turned into
        // text.
        return params.length > 0 && params[0] != null ? params[0].toString() : null;
    }

    public int getDevType() {
        // Only an Integer counts; a missing, null or other-typed second argument gives 0.
        return params.length > 1 && params[1] instanceof Integer ? (Integer) params[1] : 0;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public boolean isShowCloudServer() {
        return showCloudServer;
    }

    public void setShowCloudServer(boolean showCloudServer) {
        this.showCloudServer = showCloudServer;
    }
}
