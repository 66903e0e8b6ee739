/*
 * Fastjson model for one device user, mapping the JSON keys a, b and c to id, name and master
 * flag.
 */
package device.contacts;

import com.alibaba.fastjson.annotation.JSONField;

public class DeviceUserInfo {

    @JSONField(name = "a")
    public String userId;

    @JSONField(name = "c")
    public boolean isMaster;

    @JSONField(name = "b")
    public String userName;

}
