package app.main.listener;

public interface PasswordInputListener {
}
