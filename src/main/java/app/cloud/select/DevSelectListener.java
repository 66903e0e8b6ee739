/*
 * Callback that receives a device chosen from a list, together with its list position.
 */
package app.cloud.select;

import com.lib.sdk.struct.SDBDeviceInfo;

public interface DevSelectListener {
    void onDeviceSelected(int position, SDBDeviceInfo device);
}
