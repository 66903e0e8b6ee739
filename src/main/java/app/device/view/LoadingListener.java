/*
 * Notifies a listener when loading starts and when it ends.
 */
package app.device.view;

public interface LoadingListener
{
    void onLoadStart();

    void onLoadEnd();
}
