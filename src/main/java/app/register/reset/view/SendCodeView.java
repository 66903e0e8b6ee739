/*
 * Receives whether a verification code was sent to the account.
 */
package app.register.reset.view;

public interface SendCodeView {
    void onCodeSent(String account, boolean success);
}
