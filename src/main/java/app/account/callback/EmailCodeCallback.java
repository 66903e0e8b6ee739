/*
 * Receives the address and a success flag when an email-code request completes.
 */
package app.account.callback;

public interface EmailCodeCallback {
    
    void onEmailCodeResult(String email, boolean success);
}
