/*
 * Fetches alarm pictures in three steps. decode serves a bitmap from the LRU cache or from the
 * file on disk, and when neither has it, request asks MpsClient to download the picture into that
 * file, tagged with a sequence number. OnFunSDKResult matches the reply's seq to its Request,
 * decodes the file just written and reports to that request's callback. requests and pendingPaths
 * are shared between callers and SDK replies and are guarded by the object lock. cancel(true)
 * unregisters the SDK handle.
 */
package app.cloud.flow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.LruCache;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.entity.AlarmInfo;

import java.io.File;
import java.util.HashMap;

import app.cloud.flow.config.AppConfigManager;
import app.device.DeviceManager;

/**
 * Loads the pictures of cloud alarms: from memory, from the alarm picture folder, or downloaded
 * from the cloud into that folder (type 2 the alarm picture, type 1 the video thumbnail).
 */
public class AlarmImageLoader implements IFunSDKResult {
    /**
     * The message id the SDK uses for a finished alarm image download; OnFunSDKResult ignores
     * every other message.
     */
    public static final int MSG_DOWNLOAD_ALARM_IMAGE = 6003;

    public interface LoadCallback {
        void onImageLoaded(boolean isSuccess, String fileName, Bitmap bitmap, int dataType, int position);
    }

    public static class Request {
        public String path;
        public int type;
        public int position;
        public int width;
        public int height;
        public LoadCallback callback;
    }

    public final Context context;
    public String devId;
    public LoadCallback loadCallback;
    public boolean loadingEnabled = true;
    public boolean cancelled;
    /**
     * The SDK user id from FunSDK.GetId, passed with each download so that replies come back to
     * OnFunSDKResult; it is 0 once released.
     */
    public int handle;
    /**
     * The sequence number for the next download, starting at 1; it is the key that ties an SDK
     * reply to its Request.
     */
    public int nextSeq = 1;
    public final HashMap<Integer, Request> requests = new HashMap<>();
    /**
     * Maps a file path to the seq of its running download, so each path has at most one download
     * at a time.
     */
    public final HashMap<String, Integer> pendingPaths = new HashMap<>();
    /**
     * The cache budget is 8 MiB, counted in bitmap bytes rather than in entries.
     */
    public final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public AlarmImageLoader(Context context) {
        this(context, DeviceManager.getInstance().getCurrentDevId());
    }

    public AlarmImageLoader(Context context, String devId) {
        this.context = context.getApplicationContext();
        this.devId = devId;
        // Registers this object with the SDK; every download passes this handle.
        this.handle = FunSDK.GetId(0, this);
    }

    public void setDeviceId(String devId) {
        this.devId = devId;
    }

    /** The alarm screens pass the device id whose pictures are shown. */
    public void setKeyword(String devId) {
        setDeviceId(devId);
    }

    public void setLoadCallback(LoadCallback callback) {
        this.loadCallback = callback;
    }

    public void setLoadingEnabled(boolean enabled) {
        this.loadingEnabled = enabled;
        // Turning loading on again also clears the cancelled flag that cancel sets, so downloads
        // can start again.
        this.cancelled = false;
    }

    public void setLoading(boolean loading) {
        setLoadingEnabled(loading);
    }

    /** Drops the requests still running; their results are no longer reported. */
    public synchronized void cancelAll() {
        requests.clear();
        pendingPaths.clear();
        // This stops the downloads that loadBitmapCached would start. loadBitmapAsync calls
        // request directly, which is stopped only by the cancelled flag that cancel sets.
        loadingEnabled = false;
    }

    public void cancel(boolean release) {
        cancelAll();
        cancelled = true;
        // With release, the handle is unregistered and set to 0; nothing in this class registers a
        // new one.
        if (release && handle != 0) {
            FunSDK.UnRegUser(handle);
            handle = 0;
        }
    }

    public String getPath(AlarmInfo info, int type) {
        // The directory string comes from AppConfigManager's getCloudRegion and is created if it
        // does not exist.
        String dir = AppConfigManager.get(context).getCloudRegion();
        new File(dir).mkdirs();
        // The name is made of the device id, the alarm id, and a _video suffix for type 1. Device
        // D1 with alarm 7 gives D1_7_video.jpg for type 1 and D1_7.jpg for type 2, so setDeviceId
        // changes where later lookups look.
        return dir + File.separator + devId + "_" + info.getId() + (type == 1 ? "_video" : "") + ".jpg";
    }

    public Bitmap decode(String path, int width, int height) {
        // The key includes the requested size, so the same file at 200x150 and at 400x300 is
        // cached twice.
        Bitmap bitmap = cache.get(path + width + "x" + height);
        // Returns null when neither the cache nor the disk has the picture; that null is what
        // leads callers to start a download.
        if (bitmap != null || !new File(path).isFile()) {
            return bitmap;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            // The first pass reads only the image bounds, to choose a power-of-two sample size
            // without decoding any pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the sample while the halved image still covers the target in both
            // directions. A 1920x1080 file asked for at 400x300 gets sample 2: 960x540 still
            // covers it, but 480x270 is too short. The decoded image is therefore never smaller
            // than the size asked for.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            // New options, so inJustDecodeBounds is not still set for the real decode; without a
            // size, the file decodes at full size.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            cache.put(path + width + "x" + height, bitmap);
        }
        return bitmap;
    }

    /** The picture if it is at hand; otherwise null, and it is fetched for the load callback. */
    public Bitmap loadBitmap(AlarmInfo info, int type, int position, int width, int height) {
        return loadBitmapCached(info, type, position, width, height, true);
    }

    public Bitmap loadBitmapCached(AlarmInfo info, int type, int position, int width, int height, boolean download) {
        if (info == null) {
            return null;
        }
        String path = getPath(info, type);
        Bitmap bitmap = decode(path, width, height);
        // Downloads only when download is true and loading is enabled, and the result then goes to
        // loadCallback, not back to this caller.
        if (bitmap == null && download && loadingEnabled) {
            request(info, path, type, position, width, height, loadCallback);
        }
        return bitmap;
    }

    /** Reports the picture through the callback, at once when it is already on disk. */
    public void loadBitmapAsync(AlarmInfo info, int type, int width, int height, int position, LoadCallback callback) {
        if (info == null) {
            if (callback != null) {
                callback.onImageLoaded(false, null, null, type, position);
            }
            return;
        }
        String path = getPath(info, type);
        Bitmap bitmap = decode(path, width, height);
        if (bitmap != null) {
            if (callback != null) {
                callback.onImageLoaded(true, path, bitmap, type, position);
            }
            return;
        }
        // The callback then runs later from OnFunSDKResult. It never runs if this path is already
        // downloading or the loader has been cancelled.
        request(info, path, type, position, width, height, callback);
    }

    public void loadImage(AlarmInfo info, int type, int width, int height, int position, LoadCallback callback) {
        loadBitmapAsync(info, type, width, height, position, callback);
    }

    public void load(AlarmInfo info, int type, int width, int height, int position, LoadCallback callback) {
        loadBitmapAsync(info, type, width, height, position, callback);
    }

    public synchronized void request(AlarmInfo info, String path, int type, int position, int width, int height, LoadCallback callback) {
        // A second request for a path already downloading is dropped, together with its callback.
        if (pendingPaths.containsKey(path) || cancelled) {
            return;
        }
        Request request = new Request();
        request.path = path;
        request.type = type;
        request.position = position;
        request.width = width;
        request.height = height;
        request.callback = callback;
        // Both maps are filled before the download starts, so even a quick reply finds its
        // Request.
        int seq = nextSeq++;
        requests.put(seq, request);
        pendingPaths.put(path, seq);
        // The body sent to the SDK is {ID, AlarmInfo: {Channel, Event, StartTime}}, taken from the
        // alarm record.
        JSONObject alarm = new JSONObject();
        JSONObject body = new JSONObject();
        body.put("Channel", info.getChannel());
        body.put("Event", info.getEvent());
        body.put("StartTime", info.getStartTime());
        alarm.put("ID", info.getId());
        alarm.put("AlarmInfo", body);
        // The SDK writes the picture to path at the given size, and seq comes back in the reply's
        // MsgContent.
        MpsClient.DownloadAlarmImage(handle, devId, path, alarm.toJSONString(), width, height, seq);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != MSG_DOWNLOAD_ALARM_IMAGE || ex == null) {
            return 0;
        }
        Request request;
        synchronized (this) {
            // Removing the entry under the lock means each reply is reported at most once; after
            // cancelAll the lookup finds nothing and the result is dropped.
            request = requests.remove(ex.seq);
            if (request != null) {
                pendingPaths.remove(request.path);
            }
        }
        if (request == null || request.callback == null) {
            return 0;
        }
        // An arg1 below zero marks a failed download. On success the file is read back through
        // decode, which also puts it in the cache.
        Bitmap bitmap = msg.arg1 >= 0 ? decode(request.path, request.width, request.height) : null;
        request.callback.onImageLoaded(bitmap != null, request.path, bitmap, request.type, request.position);
        return 0;
    }
}
