/*
 * Fetches and caches per-device, per-channel ability data from FunSDK and pushes it to registered
 * AbilityListeners. requestAbilityInternal answers from the caches when it can, otherwise sends a
 * DevCmdGeneral or DevGetConfigByJson request whose seq is the hashCode of a "sn_channel_keyword"
 * key recorded in pendingRequests. OnFunSDKResult maps the reply's seq back to that key, clears
 * the in-flight mark in requestedFlags, parses the data into the matching cache and notifies every
 * listener. The isAbilitySupported methods only read the caches; readAbilityFlag reads one boolean
 * from a SystemFunctionBean by reflection.
 */
package app.device.share;

import android.os.Message;

import app.common.ByteUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SystemFunctionManager implements IFunSDKResult {

    public static SystemFunctionManager instance;

    public int msgId;
    /**
     * Keyed by listener hashCode, so two listeners with equal hashCodes replace each other.
     */
    public HashMap<Integer,AbilityListener> abilityListeners = new HashMap<>();
    /**
     * Parsed SystemFunction data keyed by serial and channel joined by an underscore, e.g.
     * "SN1_0".
     */
    public HashMap<String, SystemFunctionBean> systemFunctionCache = new HashMap<>();
    /**
     * Parsed ChannelSystemFunction data under the same "serial_channel" keys.
     */
    public HashMap<String,ChannelSystemFunction> channelFunctionCache = new HashMap<>();

    /**
     * Maps the hashCode of "sn_channel_keyword" to that key; the hashCode travels as the request
     * seq, so a reply's seq finds the key again. notifyAbilityListeners removes the entry.
     */
    public HashMap<Integer,String> pendingRequests = new HashMap<>();
    /**
     * In-flight marks per serial, channel and config name, e.g. "SN1_0SystemFunction"; while set,
     * the same request is not sent again, and a reply carrying that name clears it.
     */
    public HashMap<String,Boolean> requestedFlags = new HashMap<>();

    public SystemFunctionManager() {
        msgId = FunSDK.GetId(msgId, this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        try{
        switch (msg.what) {
            // Reply to DevCmdGeneral requests; the config name in msgContent.str chooses the
            // parser.
            case 5131:
                {
                    int seq = msgContent.seq;
                    // A seq with no entry gives null, the split below throws and the outer catch
                    // prints it, so no listener is told.
                    String requestKey = pendingRequests.get(seq);

                    // Example: the key "SN1_2_X" splits into serial SN1, channel 2 and keyword X,
                    // and key becomes "SN1_2".
                    String[] strs = requestKey.split("_");
                    String sn = strs[0];
                    int channel  = Integer.parseInt(strs[1]);

                    String keyword = strs[2];

                    String key = sn+"_"+channel;

                    // The mark is cleared before arg1 is checked, so a later request can be sent
                    // even after a failure.
                    if (requestedFlags.containsKey(key+msgContent.str)) {
                        requestedFlags.remove(key+msgContent.str);
                    }

                    if (msg.arg1<0) {
                        notifyAbilityListeners(sn,channel,null,seq,false);
                        return 0;
                    }

                    // Empty data notifies nobody and leaves the pendingRequests entry in place.
                    if (msgContent.pData == null || msgContent.pData.length == 0) {
                        break;
                    }

                    if (StringUtils.contrast(msgContent.str,"ChannelSystemFunction")) {
                        ChannelSystemFunction abilityData = new ChannelSystemFunction();
                        if (abilityData.parseJson(ByteUtils.bytesToString(msgContent.pData))) {
                                channelFunctionCache.put(key, abilityData);
                                notifyAbilityListeners(sn, channel, abilityData, seq, false);
                        }
                    }else if(StringUtils.contrast(SystemFunctionBean.getByPassJsonName(channel),msgContent.str)) {
                        //其他系统能力的话
                        HandleConfigData<SystemFunctionBean> abilityData = new HandleConfigData<>();
                        // This branch takes replies whose name equals getByPassJsonName for the
                        // channel, the name the request used; names matching neither branch are
                        // dropped without notice.
                        if (abilityData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                                SystemFunctionBean bean = abilityData.getObj();
                                if (bean != null) {
                                    systemFunctionCache.put(key, bean);
                                    notifyAbilityListeners(sn, channel, bean, seq, false);
                                }
                        }
                    }
                }
                break;
            case 5128:
                // Reply to DevGetConfigByJson; only the SystemFunction config is handled here.
                if(StringUtils.contrast(msgContent.str, "SystemFunction")) {
                    try {
                        int seq = msgContent.seq;
                        String requestKey = pendingRequests.get(seq);

                        String[] strs = requestKey.split("_");
                        String sn = strs[0];
                        int channel  = Integer.parseInt(strs[1]);

                        String keyword = strs[2];

                        String key = sn+"_"+channel;

                        if (requestedFlags.containsKey(key+msgContent.str)) {
                            requestedFlags.remove(key+msgContent.str);
                        }

                        if (msg.arg1<0){
                            notifyAbilityListeners(sn,channel,null,seq,false);
                            return 0;
                        }

                        HandleConfigData<SystemFunctionBean> abilityData = new HandleConfigData<>();
                        // Unparseable data and a null object notify listeners with null, whereas
                        // the 5131 branch stays silent on bad data.
                        if (!abilityData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                            notifyAbilityListeners(sn,channel,null,seq,false);
                            return 0;
                        }
                        SystemFunctionBean bean = abilityData.getObj();
                        if (bean==null) {
                            notifyAbilityListeners(sn,channel,null,seq,false);
                        }else{
                            systemFunctionCache.put(key,bean);
                            notifyAbilityListeners(sn,channel,bean,seq,false);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
        }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Only creation of the shared instance is synchronized.
     */
    public synchronized static SystemFunctionManager getInstance(){
        if (instance==null){
            instance = new SystemFunctionManager();
        }
        return instance;
    }

    /**
     * Keyed by hashCode. removeAbilityListener and release remove listeners.
     */
    public void addAbilityListener(AbilityListener listener){
        synchronized (abilityListeners) {
            abilityListeners.put(listener.hashCode(),listener);
        }
    }

    public void removeAbilityListener(AbilityListener listener){
        synchronized (abilityListeners) {
            abilityListeners.remove(listener.hashCode());
        }
    }

    /**
     * keyword is a two-part path "Group/Flag": the bean's declared field named Group is read, then
     * the public field named Flag on that value is returned as a boolean. A keyword without a
     * slash, a null group, a non-boolean flag or a field that cannot be read ends in the catch and
     * gives false, as does a path with no match.
     */
    public final boolean readAbilityFlag(SystemFunctionBean bean,String keyword){
        try {
            Field[] declaredFields = bean.getClass().getDeclaredFields();

            String[] ns = keyword.split("/");

            for (Field declaredField:declaredFields){
                    if (declaredField !=null &&StringUtils.contrast(ns[0], declaredField.getName())){
                        Object object = declaredField.get(bean);
                        for (Field main_field_sub : object.getClass().getFields()) {
                            if (main_field_sub !=null &&StringUtils.contrast(ns[1], main_field_sub.getName())){
                                return (boolean) main_field_sub.get(object);
                            }
                        }
                    }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public final void notifyAbilityListeners(String sn, int channel, Object object, int seq, boolean isQuickCallback) {

        System.out.println("dealWithAbilityListener:"+sn+" "+channel);

        // Iterates a clone so a listener may add or remove listeners while being called; the
        // boolean each listener returns is ignored.
        HashMap<Integer, AbilityListener> abilityListeners2 = (HashMap<Integer, AbilityListener>) abilityListeners.clone();
        Set<Map.Entry<Integer,AbilityListener>> entries = abilityListeners2.entrySet();
        for (Map.Entry<Integer, AbilityListener> entry : entries) {
            if (entry != null) {
                AbilityListener callback = entry.getValue();
                if (callback != null) {
                    callback.onAbilityChanged(sn, channel, object,isQuickCallback);
                }
            }
        }
        // The seq entry is dropped only after every listener has run; quick callbacks pass seq -1.
        if (pendingRequests.containsKey(seq)) pendingRequests.remove(seq);
    }

    /**
     * The keyword chooses the cache: keywords that isContainAbilityKey recognises use the channel
     * cache, all others the SystemFunction cache. A missing entry gives false and nothing is
     * requested.
     */
    public boolean isAbilitySupported(String sn,int channel,String keyword) {
        String key = sn+"_"+channel;

        if (ChannelSystemFunction.isContainAbilityKey(keyword)) {
            if (channelFunctionCache!=null&&channelFunctionCache.containsKey(key)) {
                ChannelSystemFunction bean = channelFunctionCache.get(key);
                if (bean != null) {
                    return bean.isSupport(keyword,channel);
                }
            }
        }else{
            if (systemFunctionCache!=null&&systemFunctionCache.containsKey(key)) {
                SystemFunctionBean bean = systemFunctionCache.get(key);
                if (bean != null) {
                    return readAbilityFlag(bean,keyword);
                }
            }
        }
        return false;
    }
    /**
     * Same lookup as isAbilitySupported, except the caller chooses the cache with isChnMode.
     */
    public boolean isAbilitySupportedCached(String sn, int channel, String keyword,boolean isChnMode) {
        String key = sn + "_" + channel;

        if (isChnMode) {
            if (channelFunctionCache != null && channelFunctionCache.containsKey(key)) {
                ChannelSystemFunction bean = channelFunctionCache.get(key);
                if (bean != null) {
                    return bean.isSupport(keyword, channel);
                }
            }
        } else {
            if (systemFunctionCache != null && systemFunctionCache.containsKey(key)) {
                SystemFunctionBean bean = systemFunctionCache.get(key);
                if (bean != null) {
                    return readAbilityFlag(bean, keyword);
                }
            }
        }
        return false;
    }

    public void requestAbility(String sn,int channel,String keyword,boolean isChnMode) {
        requestAbilityInternal(sn,channel,keyword,isChnMode,false);
    }

    /**
     * A cached entry is used unless isNeedReload, notifying every listener with seq -1 and
     * isQuickCallback true and skipping pendingRequests. Otherwise one request per key and config
     * name goes out while none is in flight. requestAbility never forces a reload.
     */
    public void requestAbilityInternal(String sn,int channel,String keyword,boolean isChnMode,boolean isNeedReload) {

        String key = sn+"_"+channel;
        String requestKey = key+"_"+keyword;

        if (isChnMode) {
            if (ChannelSystemFunction.isContainAbilityKey(keyword)){
                if (!isNeedReload&&channelFunctionCache.containsKey(key)) {
                    ChannelSystemFunction bean = channelFunctionCache.get(key);
                    if (bean != null) {
                        notifyAbilityListeners(sn, channel, bean,-1,true);
                        return;
                    }
                }
                //是ChannelSystemFunction的话
                String jsonName = "ChannelSystemFunction";
                if (!requestedFlags.containsKey(key + jsonName)) {
                    // The last argument is the request key's hashCode, which comes back as the
                    // reply's seq.
                    FunSDK.DevCmdGeneral(msgId, sn, 1362, jsonName, 0, 5000, null, -1, requestKey.hashCode());
                    requestedFlags.put(key + jsonName,true);
                }
            }else{
                if (!isNeedReload&&systemFunctionCache.containsKey(key)) {
                    SystemFunctionBean bean = systemFunctionCache.get(key);
                    if (bean != null) {
                        notifyAbilityListeners(sn, channel, bean,-1,true);
                        return;
                    }
                }

                //是SystemFunction的话
                String jsonName = SystemFunctionBean.getByPassJsonName(channel);
                if (!requestedFlags.containsKey(key + jsonName)) {
                    FunSDK.DevCmdGeneral(msgId, sn, 1362, jsonName, channel, 5000, null, 0, requestKey.hashCode());
                    requestedFlags.put(key+jsonName,true);
                }
            }
        } else {
            if (!isNeedReload&&systemFunctionCache.containsKey(key)) {
                SystemFunctionBean bean = systemFunctionCache.get(key);
                if (bean != null) {
                    notifyAbilityListeners(sn, channel, bean,-1,true);
                    return;
                }
            }
            // Non-channel mode reads SystemFunction through the config call, whose reply arrives
            // as 5128.
            if (!requestedFlags.containsKey(key+"SystemFunction")) {
                FunSDK.DevGetConfigByJson(msgId, sn, "SystemFunction", 1024, channel, 5000, requestKey.hashCode());
                requestedFlags.put(key+"SystemFunction",true);
            }
        }
        // Recorded even when no request was sent; a reply only clears the entry for its own seq,
        // so an entry for a keyword whose request was skipped stays until release.
        pendingRequests.put(requestKey.hashCode(),requestKey);
    }

    /**
     * Unregisters from the SDK and empties caches, pending seqs and listeners; the next
     * getInstance builds and registers a new manager.
     */
    public void release() {
        if (msgId != 0) {
            FunSDK.UnRegUser(msgId);
        }
        if (systemFunctionCache != null) {
            systemFunctionCache.clear();
        }
        if (channelFunctionCache != null) {
            channelFunctionCache.clear();
        }
        
        if (pendingRequests != null) {
            pendingRequests.clear();
        }
        if (abilityListeners != null) {
            abilityListeners.clear();
        }
        instance = null;
    }


    public interface AbilityListener {
        /**
         * object is a ChannelSystemFunction, a SystemFunctionBean, or null when the request
         * failed.
         */
        boolean onAbilityChanged(String sn,int channel,Object object,boolean isQuickCallback);
    }


    public boolean checkAbility(String sn, int channel, String keyword, boolean isChnMode) {
        return isAbilitySupportedCached(sn, channel, keyword, isChnMode);
    }
}
