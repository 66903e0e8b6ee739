/*
 * Contract for a preview view that also receives FunSDK results.
 */
package preview.contract;

import com.lib.IFunSDKResult;

public interface PreviewView  extends IFunSDKResult {
    void setVisible(boolean visible);

    boolean isReady();

    void refresh();

    void release();
}
