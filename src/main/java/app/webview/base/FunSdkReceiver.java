/*
 * Registers each instance with FunSDK on construction and keeps the returned id for SDK results;
 * release unregisters once and zeroes the id, so repeated calls do nothing.
 */
package app.webview.base;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;

public abstract class FunSdkReceiver extends NamedItem implements IFunSDKResult {

    public int sdkUserId;


    public FunSdkReceiver() {
        super();
        sdkUserId = FunSDK.GetId(sdkUserId, this);
    }

    public void release(){
        if (sdkUserId != 0){
            FunSDK.UnRegUser(sdkUserId);
            sdkUserId = 0;
        }
    }



}
