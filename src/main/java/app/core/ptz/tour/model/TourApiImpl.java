/*
 * Sends preset and tour requests through one SDK handle and routes each reply back by sequence
 * number. register stores a request's listener and whether its reply is a tour list, under a new
 * seq. OnFunSDKResult removes both by ex.seq and reports a failure, onSuccess(null) for a command,
 * or the parsed tours.
 */
package app.core.ptz.tour.model;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPTZControlBean;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.HashMap;
import java.util.List;

import app.common.ByteUtils;
import app.core.ptz.tour.contract.TourApi;

/**
 * Sends the preset and tour commands as OPPTZControl (command 1400) and reads the tours from the
 * Uart.PTZTour config. Each request's listener is found again by the request's sequence number.
 */
public class TourApiImpl implements TourApi, IFunSDKResult {
    public int handle;
    public int nextSeq = 1;
    public String devId;
    public int channel;
    /**
     * Pending listeners by seq; an entry lives from register until its reply arrives or release
     * clears it.
     */
    public final HashMap<Integer, TourResultListener> listeners = new HashMap<>();
    public final HashMap<Integer, Boolean> listRequests = new HashMap<>();

    public TourApiImpl() {
        handle = FunSDK.GetId(0, this);
    }

    /**
     * Gives seq 1, 2, 3 and so on under the lock. A null listener still gets a seq and a list
     * flag, and its reply is then dropped.
     */
    public synchronized int register(TourResultListener listener, boolean list) {
        int seq = nextSeq++;
        if (listener != null) {
            listeners.put(seq, listener);
        }
        listRequests.put(seq, list);
        return seq;
    }

    /**
     * Stores devId and channel for refreshTours, then sends the OPPTZControl JSON with Step set to
     * step; the reply is not parsed as a list.
     */
    public void sendControl(String devId, int channel, String command, int preset, int tour, int step, TourResultListener listener) {
        this.devId = devId;
        this.channel = channel;
        OPPTZControlBean bean = new OPPTZControlBean();
        bean.Command = command;
        bean.Parameter.Channel = channel;
        bean.Parameter.Preset = preset;
        bean.Parameter.Tour = tour;
        bean.Parameter.Step = step;
        byte[] data = HandleConfigData.getSendData("OPPTZControl", "0x08", bean).getBytes();
        FunSDK.DevCmdGeneral(handle, devId, 1400, command, -1, 8000, data, data.length, register(listener, false));
    }

    @Override
    public void sendPresetCommand(String devId, int channel, String command, int tour, int preset, TourResultListener listener) {
        // Reorders the arguments to sendControl's preset, tour order; Step is 0.
        sendControl(devId, channel, command, preset, tour, 0, listener);
    }

    @Override
    public void sendTourOperation(String devId, int channel, String command, int preset, int tour, TourResultListener listener) {
        sendControl(devId, channel, command, preset, tour, 0, listener);
    }

    @Override
    public void sendAddTour(String devId, int channel, String command, int preset, int tour, int duration, TourResultListener listener) {
        sendControl(devId, channel, command, preset, tour, duration, listener);
    }

    @Override
    public void queryTourList(String devId, int channel, TourResultListener<List<PTZTourBean>> listener) {
        this.devId = devId;
        this.channel = channel;
        FunSDK.DevGetConfigByJson(handle, devId, "Uart.PTZTour", 4096, channel, 8000, register(listener, true));
    }

    /** Reads the tours of the device and channel last used again. */
    @Override
    public void refreshTours(TourResultListener listener) {
        // Without an earlier call devId is null, so nothing is sent and the listener is never
        // called.
        if (devId != null) {
            FunSDK.DevGetConfigByJson(handle, devId, "Uart.PTZTour", 4096, channel, 8000, register(listener, true));
        }
    }

    @Override
    public void release() {
        synchronized (this) {
            listeners.clear();
            listRequests.clear();
        }
        if (handle != 0) {
            FunSDK.UnRegUser(handle);
            handle = 0;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (ex == null || (msg.what != 5128 && msg.what != 5131)) {
            return 0;
        }
        TourResultListener listener;
        boolean list;
        synchronized (this) {
            // Both entries for this seq are removed together, so each reply consumes its request
            // once; a missing flag means not a list.
            listener = listeners.remove(ex.seq);
            Boolean isList = listRequests.remove(ex.seq);
            list = isList != null && isList;
        }
        if (listener == null) {
            return 0;
        }
        String json = ByteUtils.bytesToString(ex.pData);
        // A negative arg1 is a failure: the listener gets the raw message, the content and the
        // reply text.
        if (msg.arg1 < 0) {
            listener.onResult(msg, ex, json);
            return 0;
        }
        if (!list) {
            listener.onSuccess(null);
            return 0;
        }
        try {
            JSONObject root = JSON.parseObject(json);
            JSONArray array = null;
            // Uses the key starting with Uart.PTZTour whose value is an array. If several match,
            // the last one iterated wins; if none match, the array stays null.
            for (String key : root.keySet()) {
                if (key.startsWith("Uart.PTZTour") && root.get(key) instanceof JSONArray) {
                    array = root.getJSONArray(key);
                }
            }
            List<PTZTourBean> tours = array == null ? null : array.toJavaList(PTZTourBean.class);
            // A missing or empty array is reported as onSuccess(null), not as an empty list; a
            // JSON error goes to onResult instead.
            listener.onSuccess(tours == null || tours.isEmpty() ? null : tours);
        } catch (Exception e) {
            listener.onResult(msg, ex, json);
        }
        return 0;
    }
}
