/*
 * Receives the registration outcome; errorCode is the SDK's negative result on failure, otherwise
 * 0.
 */
package app.account.callback;

public interface RegisterCallback {
    
    void onRegisterResult(boolean success, int errorCode);
}
