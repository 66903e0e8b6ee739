/*
 * Receives whether a password reset request succeeded.
 */
package app.register.reset.view;

public interface PwdResetView {
    void onPasswordReset(boolean success);
}
