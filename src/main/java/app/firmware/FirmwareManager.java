/*
 * Looks up the latest firmware for devices over Retrofit, one query at a time, and reports each
 * result to every FirmwareListener. checkUpgrade answers from firmwareCache or queues the uuid;
 * requestNextQuery sends the head of the queue while the fetching flag is clear. The shared
 * callback from createCallback parses the reply as a list or a single bean, caches and announces
 * each entry, then clears fetching and sends the next queued uuid. queryBatch posts many uuids at
 * once through the same callback. The queue lock guards the queue and the hand-over between
 * replies and new queries.
 */
package app.firmware;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.StringUtils;

import app.firmware.api.FirmwareApi;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/*
 *
 * 批量去请求固件信息
 *
 * */
public class FirmwareManager {

    public FirmwareApi api;
    /**
     * True while a query is in flight; every callback path and reset clear it, which keeps queries
     * to one at a time.
     */
    public boolean fetching;
    /**
     * Holds at most 200 uuids; offer drops a uuid once the queue is full.
     */
    public Queue<String> pendingQueue = new LinkedBlockingDeque<>(200);
    /**
     * Keyed by hashCode; getInstance adds a listener on each call.
     */
    public HashMap<Integer,FirmwareListener> listeners = new HashMap<>();
    /**
     * Latest firmware per uuid from server replies; removeFirmware deletes entries.
     */
    public HashMap<String,DevFirmwareInfoBean> firmwareCache = new HashMap<>();
    public static FirmwareManager instance;

    public FirmwareManager(){
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("https://upgrade.example/");
        api = builder.build().create(FirmwareApi.class);
    }

    /**
     * Sends all uuids as one JSON array body; refused when no listener is registered or a query is
     * in flight. Returns false on every path, since results arrive through the listeners and the
     * shared callback resumes the queue afterwards.
     */
    public boolean queryBatch(String[] uuids){
        if (uuids ==null||listeners==null||listeners.isEmpty()||api==null||fetching)return false;
        fetching =true;
        try{
            String uuidStr = JSON.toJSONString(uuids);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), uuidStr);
            api.getLatestCacheMulti(requestBody).enqueue(createCallback());
        }catch (Exception e){
            e.printStackTrace();
            fetching = false;
        }
        return false;
    }

    /**
     * Listeners get the cached value when the uuid is cached; true only for a non-null value. With
     * no listeners it returns false, so checkUpgrade still queues the uuid.
     */
    public boolean tryLoadFromCache(String uuid){

        if (api==null)return false;

        if (StringUtils.isStringNULL(uuid)) return false;

        if (listeners==null||listeners.isEmpty())return false;

        if (firmwareCache.containsKey(uuid)){
            notifyListeners(uuid,firmwareCache.get(uuid));
            return firmwareCache.get(uuid)!=null;
        }

        return false;
    }

    /** Tells the listeners of uuid's latest firmware: from the cache, else queued for the server. */
    public void checkUpgrade(String uuid){
        if (StringUtils.isStringNULL(uuid) || tryLoadFromCache(uuid)) return;
        synchronized (pendingQueue) {
            // Checking "A" twice before its query runs queues it once.
            if (!pendingQueue.contains(uuid)) pendingQueue.offer(uuid);
        }
        // Starts a query when idle; otherwise the running query's callback picks up the queue.
        requestNextQuery();
    }

    public final void requestNextQuery() {
        synchronized (pendingQueue) {
            if (pendingQueue.isEmpty()||fetching) return;
            fetching = true;
            // One uuid per request; the callback calls back here, so the queue drains one uuid at
            // a time.
            String uuid = pendingQueue.poll();
            try{
                api.getLatestCache(uuid).enqueue(createCallback());
            }catch (Exception e){
                // Listeners get null for this uuid and fetching is cleared, but the next uuid
                // waits for a later checkUpgrade or reply.
                e.printStackTrace();
                notifyListeners(uuid,null);
                fetching = false;
            }
        }

    }

    public final Callback<ResponseBody> createCallback(){
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // synchronized is reentrant, so the nested requestNextQuery takes the lock this
                // thread already holds.
                synchronized (pendingQueue) {
                    if (response == null) {
                        fetching = false;
                        requestNextQuery();
                        return;
                    }
                    ResponseBody body = response.body();
                    if (body == null) {
                        fetching = false;
                        requestNextQuery();
                        return;
                    }
                    try {
                        String result = body.string();
                        // The body is URL-decoded as UTF-8 before parsing.
                        result = URLDecoder.decode(result, "UTF-8");
                        if (result == null) {
                            fetching = false;
                            requestNextQuery();
                            return;
                        }
                        // JSON.parse decides the shape: an array carries several firmware entries,
                        // an object one.
                        Object parsed = JSON.parse(result);
                        if (parsed == null) {
                            fetching = false;
                            requestNextQuery();
                            return;
                        }

                        // Array replies clear fetching and then request the next queued uuid.
                        if (parsed instanceof JSONArray) {
                            ArrayList<DevFirmwareInfoBean> list = (ArrayList<DevFirmwareInfoBean>) JSON.parseArray(result, DevFirmwareInfoBean.class);
                            if (list != null) {
                                for (DevFirmwareInfoBean info : list) {
                                    // Each entry is cached and announced under its own uuid, so a
                                    // batch is answered entry by entry.
                                    firmwareCache.put(info.getUuid(), info);
                                    notifyListeners(info.getUuid(), info);
                                }
                            }
                            fetching = false;
                            requestNextQuery();
                            return;
                        } else if (parsed instanceof JSONObject) {
                            DevFirmwareInfoBean bean = JSON.parseObject(result, DevFirmwareInfoBean.class);
                            if (bean != null) {
                                firmwareCache.put(bean.getUuid(), bean);
                                notifyListeners(bean.getUuid(), bean);
                            }
                            fetching = false;
                            requestNextQuery();
                            return;
                        }

                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                    }
                    // Reached when the reply is neither array nor object, or reading, decoding
                    // or parsing the body threw.
                    fetching = false;
                    requestNextQuery();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                synchronized (pendingQueue) {
                    // A network failure notifies nobody; the uuid is dropped and the queue moves
                    // on.
                    fetching = false;
                    requestNextQuery();
                }
            }
        };
    }
    /**
     * Every listener hears about every uuid; picking its own uuids is up to the listener.
     */
    public final void notifyListeners(String uuid,DevFirmwareInfoBean bean){
        if (listeners==null) return;
        Set<Map.Entry<Integer,FirmwareListener>> set = listeners.entrySet();
        for (Map.Entry<Integer,FirmwareListener> firmwareListener:set){
            FirmwareListener listener = firmwareListener.getValue();
            if (listener!=null){
               listener.onFirmwareUpdated(uuid,bean);
            }
        }
    }
    /**
     * Drops listeners, cache, queue and the static instance; a query already in flight still runs
     * its callback on this object and then finds the queue empty.
     */
    public void reset(){
        listeners.clear();
        instance = null;
        fetching =false;
        firmwareCache.clear();
        synchronized (pendingQueue) {
            pendingQueue.clear();
        }

    }
    /**
     * Listeners receive null for the uuid; nothing happens when it was not cached.
     */
    public void removeFirmware(String uuid) {
        if (firmwareCache != null&&firmwareCache.containsKey(uuid)) {
            firmwareCache.remove(uuid);
            notifyListeners(uuid,null);
        }
    }
    
    public void removeListener(FirmwareListener listener){
        if (listeners!=null&&listeners.containsValue(listener)){
            // Removal is by hashCode, after checking the listener is present.
            listeners.remove(listener.hashCode());
        }
    }

    public void addListener(FirmwareListener listener){
        if (listener!=null) {
            listeners.put(listener.hashCode(),listener);
        }
    }

    public static FirmwareManager getInstance(FirmwareListener listener){
        if (instance==null){
            instance = new FirmwareManager();
        }
        
        // A null listener is skipped by addListener.
        instance.addListener(listener);
        return instance;
    }

    public interface FirmwareListener {
        void onFirmwareUpdated(String uuid,DevFirmwareInfoBean bean);
    }
}
