/*
 * Receives a reset-code check result; resetCode can be null even when success is true.
 */
package app.register.reset.view;

public interface CodeCheckView {
    void onResetCodeChecked(String resetCode, boolean success);
}
