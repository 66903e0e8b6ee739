package app.xworld.listener;

public interface PasswordCallback {
}
