/*
 * Holds one named device command: the action to perform, drawn from a fixed set of five, plus a
 * callback that reports a boolean success. The fields are public and are also exposed through
 * getters.
 */
package app.device.command;

public class DeviceCommand {

    public String name;
    public Action action;
    public ResultCallback callback;

    public DeviceCommand(String name, Action action, ResultCallback callback) {
        this.name = name;
        this.action = action;
        this.callback = callback;
    }

    public enum Action {
        LINK, UNLINK, ADD_DEV, REMOVE_DEV, LOGOUT
    }

    public interface ResultCallback {
        void onResult(boolean success);
    }

    public String getName() {
        return name;
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public Action getAction() {
        return action;
    }
}
