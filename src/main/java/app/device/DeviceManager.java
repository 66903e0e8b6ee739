/*
 * Keeps one shared holder, reached through getInstance, for the account's device list and assorted
 * session, network, alarm and screen state. Device entries arrive as packed SDBDeviceInfo structs
 * in byte arrays: loadDevices replaces the list, appendDevices extends it, and updateDevices
 * replaces it while reporting which serial numbers came and went. Lookups by MAC, serial-number
 * hash or index all read that same list, and findDevice also records its result in selectedDevice.
 * Shared devices are added, updated and removed here and mirrored into FunSDK. Many other fields
 * are carried through plain getters, setters and alias names.
 */
package app.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;

import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.common.ByteUtils;
import app.util.AppStringUtils;

import com.lib.FunSDK;
import com.lib.Mps.SMCInitInfo;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ConsumerSensorAlarm;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.entity.AlarmInfo;
import com.lib.sdk.entity.AlarmInfoMapEntity;
import com.lib.sdk.entity.PushDeviceInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.sydevia.data.DownloadInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class DeviceManager {
    /**
     * Created by getInstance on first use; being public and static, it can also be read or
     * reassigned directly.
     */
    public static DeviceManager instance;

    /**
     * Stays null until the first getPushDevices call, so read it through that getter.
     */
    public Vector<PushDeviceInfo> pushDevices;
    /**
     * The one device list that the load, lookup and removal methods work on; setDevices(List) can
     * swap in another list object, and holders of the old one keep it.
     */
    public List<SDBDeviceInfo> devices;
    /**
     * Keyed by device id and filled by getChannelInfo on each miss, so entries build up for every
     * id ever asked about.
     */
    public HashMap<String, ChannelInfo> channelInfos;
    public XMUserInfoBean userInfo;
    public boolean loggedIn;
    public String loginToken;
    public int lastLoginType;
    public SMCInitInfo smcInitInfo;
    public SDK_CONFIG_NET_COMMON_V2 netCommonConfig;
    public NetWorkWiFiBean wifiBean;
    public PushMsgBean pushMsg;
    public Map<String, SystemInfoBean> systemInfos;
    /**
     * Null until the first putChannelIndex; getChannelIndex answers -1 in that case.
     */
    public HashMap<String, Integer> channelIndexMap;
    public String username = "";
    public String password;
    public String sessionId = "";
    public String serialNumber;
    public int loginState;
    public int netType = 0;
    public String currentDevId;
    public int ipNumber;
    public int[] codes;
    public String[] codeNames;
    public List<DownloadInfo> downloadInfos;
    /**
     * A TreeMap, so iterating the alarm switches visits them in ascending key order.
     */
    public TreeMap<Integer, Boolean> alarmSwitches = new TreeMap<>();
    public AlarmInfoBean alarmInfoBean;
    public ConsumerSensorAlarm consumerSensorAlarm;
    public List<ScanResult> scanResults;
    public List<AlarmInfo> alarmInfos;
    /**
     * Overwritten by each findDevice call with the matched entry or a placeholder.
     */
    public SDBDeviceInfo selectedDevice = null;
    public List<AlarmInfoMapEntity> alarmInfoMapEntities;

    public String ipAddress;

    /**
     * Only systemInfos, channelInfos and devices are created here; pushDevices, downloadInfos and
     * channelIndexMap are built on first use, and the rest stay null or at their initialisers
     * until set.
     */
    public DeviceManager() {
        systemInfos = new HashMap<>(4);
        channelInfos = new HashMap<>();
        devices = new ArrayList<>();
        selectedDevice = null;
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards, unless the
     * public field is reassigned.
     */
    public static DeviceManager getInstance() {
        if (instance == null)
            instance = new DeviceManager();
        return instance;
    }

    /**
     * Creates an empty list on first access, so null comes back only if setDownloadInfos stored
     * null.
     */
    public List<DownloadInfo> getDownloadInfos() {
        if (downloadInfos == null) {
            downloadInfos = new ArrayList<>();
        }
        return downloadInfos;
    }

    /**
     * Replaces the device list with the entries packed in data and returns the list itself, not a
     * copy. count is the number of whole structs, so with a struct size of 100 a 250-byte array
     * yields 2 entries. Null or empty data leaves the list empty.
     */
    public List<SDBDeviceInfo> loadDevices(byte[] data) {
        devices.clear();
        if (data != null && data.length > 0) {
            SDBDeviceInfo sdbDeviceInfo = new SDBDeviceInfo();
            // The size of one packed struct, measured on an empty instance, decides how the byte
            // array is split.
            int deviceSize = ByteUtils.getStructSize(sdbDeviceInfo);
            int count = data.length / deviceSize;
            SDBDeviceInfo[] items = new SDBDeviceInfo[count];
            // parseStructs fills existing objects, so every slot must be allocated first.
            for (int i = 0; i < count; i++)
                items[i] = new SDBDeviceInfo();
            ByteUtils.parseStructs(items, data);

            for (int i = 0; i < count; i++) {
                // Round-trips the name: it is read as a string and its UTF-8 bytes are written
                // back into the same field.
                String name = ByteUtils.bytesToString(items[i].st_1_Devname);
                try {
                    ByteUtils.setBytes(items[i].st_1_Devname, name.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this branch is not
                    // expected to run.
                    e.printStackTrace();
                }
                devices.add(items[i]);
            }
        }
        return devices;
    }

    /**
     * Replaces the list from data like loadDevices and reports the difference by serial number
     * into the caller's two lists, which must be non-null. Example: old A,B and new B,C give
     * addList C, deleteList A and a list of B,C, where B is the newly parsed object, not the old
     * one. Null or empty data empties the list but leaves both report lists untouched.
     */
    public List<SDBDeviceInfo> updateDevices(byte[] data, List<SDBDeviceInfo> addList, List<SDBDeviceInfo> deleteList) {
        HashMap<String, SDBDeviceInfo> deviceInfoHashMap = new HashMap<>();
        for (SDBDeviceInfo info : devices) {
            // Old entries are indexed by serial number before the list is cleared; with duplicate
            // old serial numbers only the last entry is kept.
            deviceInfoHashMap.put(info.getSN(), info);
        }
        devices.clear();
        if (data != null && data.length > 0) {
            SDBDeviceInfo sdbDeviceInfo = new SDBDeviceInfo();
            int deviceSize = ByteUtils.getStructSize(sdbDeviceInfo);
            int count = data.length / deviceSize;
            SDBDeviceInfo[] items = new SDBDeviceInfo[count];
            for (int i = 0; i < count; i++)
                items[i] = new SDBDeviceInfo();
            ByteUtils.parseStructs(items, data);


            for (int i = 0; i < count; i++) {
                String name = ByteUtils.bytesToString(items[i].st_1_Devname);
                try {
                    ByteUtils.setBytes(items[i].st_1_Devname, name.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A serial number seen again is struck from the map, so what remains after the
                // loop was absent from the new data. A serial number repeated within data goes to
                // addList on its later occurrences, since the first one already removed it or it
                // was never there.
                if (deviceInfoHashMap.containsKey(items[i].getSN())) {
                    deviceInfoHashMap.remove(items[i].getSN());
                } else {
                    addList.add(items[i]);
                }
                devices.add(items[i]);
            }

            // Leftovers are devices that no longer appear in the new data.
            for (Map.Entry<String, SDBDeviceInfo> entry : deviceInfoHashMap.entrySet()) {
                deleteList.add(entry.getValue());
            }
        }
        return devices;
    }

    public String getLoginToken() {
        return loginToken;
    }

    /**
     * getChannelInfo creates the entry on a miss, so an unknown devId gets a new ChannelInfo
     * holding this state.
     */
    public void setChannelState(String devId, int value) {
        ChannelInfo info = getChannelInfo(devId);
        if (info != null) {
            info.state = value;
        }
    }

    /**
     * Caches the type from SharedPrefs key last_login_type. 0 counts as not loaded, so while the
     * stored value is 0 every call reads prefs again; with a null context the cached value comes
     * back unread.
     */
    public int getLastLoginType(Context context) {
        if (lastLoginType == 0 && context != null) {
            lastLoginType = SharedPrefs.getInstance(context).getInt("last_login_type", 0);
        }
        return lastLoginType;
    }

    public void setChannelStateWithInfo(String devId, SystemInfoBean systemInfoBean, int value) {

        ChannelInfo info = getChannelInfo(devId);
        if (info != null) {
            info.state = value;
        }
    }


    public SDK_CONFIG_NET_COMMON_V2 getNetCommonConfig() {
        return netCommonConfig;
    }

    public NetWorkWiFiBean getWifiBean() {
        return wifiBean;
    }

    public PushMsgBean getPushMsg() {
        return pushMsg;
    }

    public int getNetType() {
        return netType;
    }

    /**
     * Creates the Vector on first access, so this getter never returns null.
     */
    public Vector<PushDeviceInfo> getPushDevices() {
        if (pushDevices == null){
            pushDevices = new Vector<>();
        }
        return pushDevices;
    }

    public TreeMap<Integer, Boolean> getAlarmSwitches() {
        return alarmSwitches;
    }

    public ConsumerSensorAlarm getConsumerSensorAlarm() {
        return consumerSensorAlarm;
    }

    public SMCInitInfo getSmcInitInfo() {
        return smcInitInfo;
    }

    public Map<String, SystemInfoBean> getSystemInfos() {
        return systemInfos;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public List<ScanResult> getScanResults() {
        return scanResults;
    }


    public XMUserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * 判断是该有该设备
     */
    public boolean hasDeviceMac(String devMac) {
        // False for a null MAC or an empty list; null entries are skipped. Each st_0_Devmac is
        // read as text and compared with StringUtils.contrast, stopping at the first hit.
        if (devices == null || devices.isEmpty() || devMac == null) {
            return false;
        }
        for (SDBDeviceInfo item : devices) {
            if (item == null) {
                continue;
            }
            if (StringUtils.contrast(ByteUtils.bytesToString(item.st_0_Devmac), devMac)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses data the same way as loadDevices but adds to the current list without clearing it or
     * checking for serial numbers already present.
     */
    public List<SDBDeviceInfo> appendDevices(byte[] data) {
        if (data != null && data.length > 0) {
            SDBDeviceInfo sdbDeviceInfo = new SDBDeviceInfo();
            int deviceSize = ByteUtils.getStructSize(sdbDeviceInfo);
            int count = data.length / deviceSize;
            SDBDeviceInfo[] items = new SDBDeviceInfo[count];
            for (int i = 0; i < count; i++)
                items[i] = new SDBDeviceInfo();
            ByteUtils.parseStructs(items, data);

            for (int i = 0; i < count; i++) {
                String name = ByteUtils.bytesToString(items[i].st_1_Devname);
                try {
                    ByteUtils.setBytes(items[i].st_1_Devname, name.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                devices.add(items[i]);
            }
        }
        return devices;
    }

    /**
     * Same scan as hasDeviceMac, with the null checks in another order.
     */
    public boolean hasDeviceMacChecked(String mac) {
        if (mac == null || devices == null || devices.isEmpty()) {
            return false;
        }

        for (SDBDeviceInfo item : devices) {
            if (item == null) {
                continue;
            }
            if (StringUtils.contrast(ByteUtils.bytesToString(item.st_0_Devmac), mac)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks SharedPrefs for cached device details, each key being a prefix plus devId. It returns
     * false when a positive channel count is stored, or when both the device_hardware and
     * device_software strings exist; anything else, including an exception while reading, returns
     * true.
     */
    public boolean isDeviceInfoMissing(Context context, String devId) {
        try {
            String hardware = SharedPrefs.getInstance(context).getString("device_hardware" + devId, null);
            String st_sd_card = SharedPrefs.getInstance(context).getString("device_software" + devId, null);
            int visibleChn = SharedPrefs.getInstance(context).getInt("device_chn_count" + devId, 0);
            if (visibleChn > 0) {
                return false;
            } else {
                if (hardware != null && st_sd_card != null) {
                    return false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * True for login type 1 or any type isCloudLogin accepts; both go through the cached
     * getLastLoginType.
     */
    public boolean isPrivilegedLogin(Context context) {
        int loginType = getLastLoginType(context);
        return loginType == 1 || isCloudLogin(context);
    }

    /**
     * Accepts login types 5, 6, 7 and 8, read through the cached getLastLoginType.
     */
    public boolean isCloudLogin(Context context){
        int loginType = getLastLoginType(context);
        return loginType == 7 || loginType == 6 ||
                loginType == 8 || loginType == 5;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Walks backwards so removing index i does not shift entries still to be visited. Locks on the
     * list object, as addDevice, clearDevices and removeSharedDevice do.
     */
    public void removeSharedDevices() {
        if (devices != null) {
            synchronized (devices) {
                SDBDeviceInfo sdbDeviceInfo;
                for (int i = devices.size() - 1; i >= 0; i--) {
                    sdbDeviceInfo = devices.get(i);
                    if (sdbDeviceInfo != null && sdbDeviceInfo.isSharedDev()) {
                        devices.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Negative or too large indexes are ignored instead of throwing.
     */
    public void removeDeviceAt(int index) {
        if (devices != null && index >= 0 && index < devices.size() ) {
            devices.remove(index);
        }
    }

    /**
     * Only the first entry whose MAC matches is considered. If it is shared, FunSDK forgets it and
     * then it leaves the list; if not, nothing is removed and the search ends there.
     */
    public void removeSharedDevice(String devMac) {
        if (devices == null || devMac == null) {
            return;
        }

        synchronized (devices) {
            SDBDeviceInfo sdbDeviceInfo;
            for (int i = devices.size() - 1; i >= 0; i--) {
                sdbDeviceInfo = devices.get(i);
                if (sdbDeviceInfo == null) {
                    continue;
                }
                if (StringUtils.contrast(ByteUtils.bytesToString(sdbDeviceInfo.st_0_Devmac), devMac)) {
                    if (sdbDeviceInfo.isSharedDev()) {
                        FunSDK.DeleteDevInfoByShared(devMac);

                        // remove(Object) drops the first element equal to this entry.
                        devices.remove(sdbDeviceInfo);
                    }
                    return;

                }
            }
        }
    }


    /**
     * A null entry is not added.
     */
    public void addDevice(SDBDeviceInfo deviceInfo) {
        if (devices != null && deviceInfo != null) {
            synchronized (devices) {
                devices.add(deviceInfo);
            }
        }
    }

    public void setAlarmInfos(List<AlarmInfo> info) {
        this.alarmInfos = info;
    }

    /**
     * Adds a device another user shared, unless its MAC (the bean's devId) is already listed; then
     * only a shared entry gets the new bean and nothing is added. A new entry gets login name
     * admin plus the bean's name and password, and the password is also handed to FunSDK as the
     * device's local password. The packed struct is registered with FunSDK after the entry joins
     * the list.
     */
    public void addSharedDevice(Context context, OtherShareDevUserBean otherShareDevUserBean) {
        if (otherShareDevUserBean == null) {
            return;
        }

        if (devices == null || otherShareDevUserBean.getDevId() == null) {
            return;
        }
        for (SDBDeviceInfo item : devices) {
            if (item == null) {
                continue;
            }
            if (StringUtils.contrast(ByteUtils.bytesToString(item.st_0_Devmac), otherShareDevUserBean.getDevId())) {
                if (item != null && item.isSharedDev()) {
                    item.setOtherShareDevUserBean(otherShareDevUserBean);
                }
                return;
            }
        }

        SDBDeviceInfo sdbDeviceInfo = new SDBDeviceInfo();
        ByteUtils.setString(sdbDeviceInfo.st_0_Devmac, otherShareDevUserBean.getDevId());
        ByteUtils.setString(sdbDeviceInfo.st_4_loginName, "admin");
        ByteUtils.setString(sdbDeviceInfo.st_1_Devname, otherShareDevUserBean.getDevName());
        String password = otherShareDevUserBean.getPassword();
        ByteUtils.setString(sdbDeviceInfo.st_5_loginPsw, password);
        FunSDK.DevSetLocalPwd(otherShareDevUserBean.getDevId(), "admin", password);
        // Only a string type that StringUtils2.isNumeric accepts, such as "12", is parsed into
        // st_7_nType; any other type leaves the field as the new struct set it.
        if ((otherShareDevUserBean.getDevType()) instanceof String) {
            String devType = (String) otherShareDevUserBean.getDevType();
            if (StringUtils2.isNumeric(devType)) {
                sdbDeviceInfo.st_7_nType = Integer.parseInt(devType);
            }
        }

        sdbDeviceInfo.setOtherShareDevUserBean(otherShareDevUserBean);
        devices.add(sdbDeviceInfo);
        FunSDK.SetDevInfoByShared(ByteUtils.toBytes(sdbDeviceInfo), 0, 0, "");
    }

    /**
     * Creates the map on first use; a repeated channel key overwrites its index.
     */
    public void putChannelIndex(String channel, int index) {
        if (channelIndexMap == null) {
            channelIndexMap = new HashMap<>();
        }

        channelIndexMap.put(channel, index);
    }

    /**
     * A null bean or a missing map is ignored, so this method never puts a null value into
     * systemInfos.
     */
    public void putSystemInfo(String systemInfo, SystemInfoBean systemInfoBean) {
        if (null != systemInfos && null != systemInfoBean) {
            systemInfos.put(systemInfo, systemInfoBean);
        }
    }

    public void setAlarmInfoBean(AlarmInfoBean bean) {
        alarmInfoBean = bean;
    }

    /**
     * Same matching as addSharedDevice but never adds: an unlisted devId is ignored, and a
     * matching entry that is not shared ends the search unchanged.
     */
    public void updateSharedDeviceUser(OtherShareDevUserBean otherShareDevUserBean) {
        if (otherShareDevUserBean == null) {
            return;
        }

        if (devices == null || otherShareDevUserBean.getDevId() == null) {
            return;
        }
        for (SDBDeviceInfo item : devices) {
            if (item == null) {
                continue;
            }
            if (StringUtils.contrast(ByteUtils.bytesToString(item.st_0_Devmac), otherShareDevUserBean.getDevId())) {
                if (item.isSharedDev()) {
                    item.setOtherShareDevUserBean(otherShareDevUserBean);
                }
                return;
            }
        }
    }

    public void setState(int state) {
        loginState = state;
    }

    /**
     * Empties the list in place under its lock, so every holder of this list object sees it empty.
     */
    public void clearDevices() {
        if (devices != null) {
            synchronized (devices) {
                devices.clear();
            }
        }
    }

    public void setCurrentDevId(String currentDevId) {
        this.currentDevId = currentDevId;
    }

    /**
     * Clears the account name userName, not the device default username.
     */
    public void clearUserInfo() {
        if (userInfo != null) {
            userInfo = null;
        }
        userName = null;
    }

    public void setDeviceThumbnail(Bitmap thumbnail) {

    }


    /**
     * ipNumber is recomputed only when AppStringUtils.isIpAddress accepts the text; otherwise it
     * keeps its previous value.
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
        if (AppStringUtils.isIpAddress(this.ipAddress)) {
            this.ipNumber = AppStringUtils.ipToNumber(this.ipAddress);
        }
    }

    /**
     * Does nothing until currentDevId is set. findDevice never returns null and also replaces
     * selectedDevice, so for an unlisted id the channel is cleared on a throwaway placeholder;
     * FunSDK.DevLogout then runs with the given sequence and timeout.
     */
    public void logoutDevice( int sequence, int timeout) {
        if (currentDevId == null) {
            return;
        }

        SDBDeviceInfo sdbDeviceInfo = getInstance().findDevice(currentDevId);
        if (sdbDeviceInfo != null) {
            sdbDeviceInfo.setChannel(null);
        }
        FunSDK.DevLogout(sequence, currentDevId, timeout);
    }

    public void setIpNumber(int ipNumber) {
        this.ipNumber = ipNumber;
    }

    public List<AlarmInfoMapEntity> getAlarmInfoMapEntities() {
        return alarmInfoMapEntities;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<AlarmInfo> getAlarmInfos() {
        return alarmInfos;
    }

    public void onDeviceUpdated(SDBDeviceInfo item) {
    }

    /**
     * Returns -1 when the map is missing or holds no entry for channel.
     */
    public int getChannelIndex(String channel) {
        if (channelIndexMap != null && channelIndexMap.containsKey(channel)) {
            return channelIndexMap.get(channel);
        }
        return -1;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public AlarmInfoBean getAlarmInfoBean() {
        return alarmInfoBean;
    }

    /**
     * Replaces the list reference itself; the lookup and lock methods then use the new list, and
     * holders of the old one keep it.
     */
    public void setDevices(List<SDBDeviceInfo> devices) {
        this.devices = devices;
    }

    /** The devices a live screen opens with: the first of them becomes the current device. */
    public void setDevices(String[] devIds, int[] devTypes) {
        if (devIds != null && devIds.length > 0) {
            setCurrentDevId(devIds[0]);
            if (devTypes != null && devTypes.length > 0) {
                setCurDevType(devTypes[0]);
            }
        }
    }

    public int getState() {
        return loginState;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCurrentDevId() {
        return currentDevId;
    }

    public void setDownloadInfos(List<DownloadInfo> downloadInfos) {
        this.downloadInfos = downloadInfos;
    }

    public int getIpNumber() {
        return ipNumber;
    }

    public void setCodeArrays(String[] codeNames, int[] codes) {
        this.codeNames = codeNames;
        this.codes = codes;
    }

    public String getPassword() {
        return password;
    }

    public void setLoginToken(String token) {
        loginToken = token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setLastLoginType(int lastLoginType) {
        this.lastLoginType = lastLoginType;
    }

    /**
     * Null devId is treated as "". The last matching entry wins and is kept in selectedDevice. A
     * placeholder whose MAC and name are devId is built when no entry matches.
     */
    public SDBDeviceInfo findDevice(String devId) {
        if (devId == null) {
            devId = "";
        }
        // Reset first so a previous lookup's device never survives a miss.
        selectedDevice = null;

        for (SDBDeviceInfo item : devices) {
            if (StringUtils.contrast(ByteUtils.bytesToString(item.st_0_Devmac), devId)) {
                selectedDevice = item;
            }
        }

        // The placeholder is not added to devices, so each miss builds a new one.
        if (selectedDevice == null) {
            selectedDevice = new SDBDeviceInfo();
            ByteUtils.setString(selectedDevice.st_0_Devmac, devId);
            ByteUtils.setString(selectedDevice.st_1_Devname, devId);
        }
        return selectedDevice;
    }

    public void setNetCommonConfig(SDK_CONFIG_NET_COMMON_V2 netCommonConfig) {
        this.netCommonConfig = netCommonConfig;
    }

    /**
     * Compares String.hashCode of each serial number; distinct serial numbers can share a hash,
     * and then the earliest in the list wins. Returns null when none match.
     */
    public SDBDeviceInfo findDeviceByHash(int hashCode) {
        for (SDBDeviceInfo item : devices) {
            if (item.getSN().hashCode() == hashCode) {
                return item;
            }
        }
        return null;
    }

    public void setWifiBean(NetWorkWiFiBean wifiBean) {
        this.wifiBean = wifiBean;
    }

    public String[] getCodeNames() {
        return codeNames;
    }

    public void setPushMsg(PushMsgBean pushMsg) {
        this.pushMsg = pushMsg;
    }

    /**
     * An index outside the list gives null.
     */
    public SDBDeviceInfo getDeviceAt(int index) {
        if (devices != null && index >= 0 && index < devices.size()) {
            return devices.get(index);
        }
        return null;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    /**
     * With no current device this stores and returns an entry under the null key, which HashMap
     * permits.
     */
    public ChannelInfo getCurrentChannelInfo() {
        return getChannelInfo(currentDevId);
    }

    public void setConsumerSensorAlarm(ConsumerSensorAlarm consumerSensorAlarm) {
        this.consumerSensorAlarm = consumerSensorAlarm;
    }

    /**
     * On a miss a new ChannelInfo is stored under devId and returned, so repeated calls for one id
     * share one object and the state set on it persists.
     */
    public ChannelInfo getChannelInfo(String devId) {
        if (channelInfos.containsKey(devId)) {
            return channelInfos.get(devId);
        }
        ChannelInfo info = new ChannelInfo();
        channelInfos.put(devId, info);
        return info;
    }

    public void setSmcInitInfo(SMCInitInfo smcInitInfo) {
        this.smcInitInfo = smcInitInfo;
    }

    public List<SDBDeviceInfo> getDevices() {
        return devices;
    }

    public String getUsername() {
        return username;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int[] getCodes() {
        return codes;
    }

    public void setScanResults(List<ScanResult> results) {
        this.scanResults = results;
    }

    /**
     * Goes through findDevice, so an unlisted id reports the st_7_nType of a fresh placeholder.
     */
    public int getDeviceType(String deviceId) {
        SDBDeviceInfo info = findDevice(deviceId);
        if (info != null) {
            return info.st_7_nType;
        }
        return 0;
    }

    public void setUserInfo(XMUserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    // Other names the screens use for the members above.

    public SDBDeviceInfo getDevInfo(String devId) {
        return findDevice(devId);
    }

    public SDBDeviceInfo getDeviceInfo(String devId) {
        return findDevice(devId);
    }

    /** The device whose request carried its serial number's hash code as sequence number. */
    public SDBDeviceInfo getDevInfoBySeq(int seq) {
        return findDeviceByHash(seq);
    }

    public SDBDeviceInfo getDeviceInfoBySeq(int seq) {
        return findDeviceByHash(seq);
    }

    public List<SDBDeviceInfo> getDevList() {
        return getDevices();
    }

    public List<SDBDeviceInfo> getDeviceList() {
        return getDevices();
    }

    public int getDevType(String devId) {
        return getDeviceType(devId);
    }

    public String getCurDevId() {
        return getCurrentDevId();
    }

    public void setCurDevId(String devId) {
        setCurrentDevId(devId);
    }

    public void setCurDevType(int devType) {
        setIpNumber(devType);
    }

    public int getChannel() {
        return getState();
    }

    public int getCurChannel() {
        return getState();
    }

    public Map<String, SystemInfoBean> getSystemInfoMap() {
        return getSystemInfos();
    }

    /** The account's user name (username above is the default name of a device being added). */
    public String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String username) {
        this.userName = username;
    }

    public List<ScanResult> getWifiList() {
        return getScanResults();
    }

    public void setWifiList(List<ScanResult> results) {
        setScanResults(results);
    }

    /** The main screen's tab to show when the user goes back to it. */
    public int mainTab;

    public void setMainTab(int tab) {
        mainTab = tab;
    }

    public void setStartPage(int tab) {
        setMainTab(tab);
    }

    public int getMainTab() {
        return mainTab;
    }

    /** The alarm push channel: 0 the app's own push. */
    public int pushType;

    public int getPushType() {
        return pushType;
    }
}
